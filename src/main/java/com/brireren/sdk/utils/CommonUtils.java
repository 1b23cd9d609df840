/*
 * Holds screen-based dialog sizing and a helper that opens a QQ chat. The dialogs read
 * DEFAULT_DIALOG_STYLE and the size methods from here.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CommonUtils {

    public static final String DEFAULT_DIALOG_STYLE = "xm_style_dialog";

    /**
     * Takes four fifths of the shorter side in either orientation: a 2340 x 1080 landscape screen
     * and a 1080 x 2340 portrait screen both give 1080 * 4 / 5 = 864.
     */
    public static int getWidth() {
        boolean isLandscape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        if (isLandscape) {
            return ScreenUtils.getScreenHeight() * 4 / 5;
        } else {
            return ScreenUtils.getScreenWidth() * 4 / 5;
        }
    }

    /**
     * Returns the shorter screen side, or the width when both sides are equal.
     */
    public static int getHeight() {
        boolean isLandscape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        if (isLandscape) {
            return ScreenUtils.getScreenHeight();
        } else {
            return ScreenUtils.getScreenWidth();
        }
    }

    /**
     * 打开QQ
     */
    public static void openQQ(Activity context, String qq) {
        if (TextUtils.isEmpty(qq)) {
            LogUtils.e("open qq error: no QQ number!");
            return;
        }

        if (context == null) {
            LogUtils.e("open qq error: context is null!");
            return;
        }

        // Any exception from starting the chat link, such as no app handling the scheme, is caught
        // and turned into a toast that shows the number.
        try {
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("打开QQ失败,请确保手机已安装QQ! 客服QQ:" + qq);
        }
    }

}

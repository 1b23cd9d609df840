/*
 * Adds one 48dp clickable logo to the top-left corner of an Activity's decor view, and removes it
 * again. The current logo is kept in a static field. createLogoFloatView clears any earlier logo
 * first, so calling it for another Activity moves the icon there. Tapping the icon opens a
 * FloatAccountDialog bound to the Activity it was created for.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 悬浮球：游戏界面左上角的小图标，点击打开帐号弹窗
 * 加在 Activity 的 DecorView 上，不需要悬浮窗权限
 */
public class FloatManager {

    private static final String RES_FLOAT_LOGO = "xm_icon_float_logo";
    private static final String ID_IMG_FLOAT_LOGO = "xm_img_float_logo";

    private static ImageView logoView;//当前显示的悬浮球

    public static void createLogoFloatView(final Activity activity) {
        // 只保留一个悬浮球
        removeLogoFloatView();
        LogUtils.i("显示悬浮球");

        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding; e.g. at density 2.75 the size is 48*2.75+0.5=132.5,
        // truncated to 132 px, and the margin is 8*2.75+0.5=22.5, truncated to 22 px.
        int size = (int) (48 * density + 0.5f);
        int margin = (int) (8 * density + 0.5f);

        ImageView imageView = new ImageView(activity);
        imageView.setId(ResourceUtil.getResId(ID_IMG_FLOAT_LOGO));
        imageView.setImageResource(ResourceUtil.getResDraw(RES_FLOAT_LOGO));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FloatAccountDialog(activity).show();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        params.setMargins(margin, margin, margin, margin);
        // The cast throws ClassCastException if the decor view is not a FrameLayout. TOP|START
        // gravity, together with the margins, places the icon in the top-left corner in
        // left-to-right layouts.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.addView(imageView, params);
        logoView = imageView;
    }

    public static void removeLogoFloatView() {
        if (logoView == null) {
            return;
        }
        LogUtils.i("移除悬浮球");
        // The parent is looked up at removal time rather than stored, so an icon that is already
        // detached is skipped, and the static reference is still cleared.
        ViewGroup parent = (ViewGroup) logoView.getParent();
        if (parent != null) {
            parent.removeView(logoView);
        }
        logoView = null;
    }
}

/*
 * Base for the SDK's dialogs. It builds each one with the shared dialog style and looks views up
 * by resource name instead of compile-time ids. It also owns one lazily created loading box that
 * subclasses show and hide around requests.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 弹框基类：统一样式、按名称查找控件、请求时的加载框
 */
public class BaseDialog extends Dialog {

    protected Activity context;
    private LoadingDialog dialogLoading;//加载框，首次使用时创建

    public BaseDialog(Activity context) {
        super(context, ResourceUtil.getResStyle(CommonUtils.DEFAULT_DIALOG_STYLE));
        this.context = context;
    }

    /**
     * 按 id 名称查找控件
     */
    public <T extends View> T getViewByName(String idName) {
        // Call only after setContentView; gives null when no view with the resolved id is in the
        // content, and the cast to T is unchecked.
        return findViewById(getViewId(idName));
    }

    public int getViewId(String idName) {
        return ResourceUtil.getResId(idName);
    }

    /**
     * Reuses one LoadingDialog, and an empty msg keeps the previous text. Nothing is shown once
     * the activity is finishing.
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(context);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        if (!context.isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }
}

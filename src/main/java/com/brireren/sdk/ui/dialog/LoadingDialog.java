/*
 * A small dialog in the shared style that shows a progress message. BaseDialog.showLoading creates
 * and shows it and dismissLoading hides it; setLoadingMsg is the only thing callers can change.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 加载框：请求进行时显示提示文字
 */
public class LoadingDialog extends Dialog {

    private static final String LAYOUT_ID = "xm_dialog_loading";
    private static final String ID_TV_MSG = "xm_tv_loading_msg";

    private TextView tvMsg;//提示文字

    public LoadingDialog(Activity context) {
        super(context, ResourceUtil.getResStyle(CommonUtils.DEFAULT_DIALOG_STYLE));
        setTitle(null);
        // Only outside touches are ignored; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
    }

    public void setLoadingMsg(String msg) {
        tvMsg.setText(msg);
    }
}

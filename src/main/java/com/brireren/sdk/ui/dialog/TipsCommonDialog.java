/*
 * Builds a tip dialog that cannot be cancelled, from a shared tips layout. It hides the back icon,
 * sets a title that defaults to "提示", and shows the message when one is given. No click handling
 * is attached here. The title, message and OK views are public fields, so a caller can set text or
 * listeners after construction. onStart resizes the window each time the dialog starts.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 提示对话框
 */
public class TipsCommonDialog extends BaseDialog {

    private static final String LAYOUT_ID = "xm_dialog_tips";
    private static final String ID_TV_TITLE = "xm_tv_title";

    private static final String ID_TV_MSG = "xm_tv_dialog_tips";
    private static final String ID_TV_BACK = "xm_tv_back";

    private static final String ID_TV_OK = "xm_tv_dialog_ok";

    public TextView tvTitle;
    public TextView tvMsg;
    public TextView tvOk;

    @Override
    protected void onStart() {
        super.onStart();
        // Width is four fifths of the shorter screen side from CommonUtils.getWidth, while the
        // height wraps the content.
        int width = CommonUtils.getWidth();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
    }

    public TipsCommonDialog(final Activity context, String tips, String title) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        ImageView back = findViewById(ResourceUtil.getResId(ID_TV_BACK));
        back.setVisibility(View.GONE);

        tvTitle = findViewById(ResourceUtil.getResId(ID_TV_TITLE));
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        tvTitle.setText(title);
        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
        tvOk = findViewById(ResourceUtil.getResId(ID_TV_OK));
        // An empty tips string leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(tips)) {
            tvMsg.setText(tips);
        }
    }


}

/*
 * Shows an update notice titled "版本更新" that cannot be cancelled, using the same tips layout, sized
 * from CommonUtils and styled with its dialog style. The OK view opens the given address in the
 * system browser or, when there is none, dismisses the dialog. A separate public helper opens an
 * address through an ACTION_VIEW intent.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

/**
 * 提示对话框
 */
public class TipsDialog extends Dialog {

    private static final String LAYOUT_ID = "xm_dialog_tips";
    private static final String ID_TV_TITLE = "xm_tv_title";

    private static final String ID_TV_MSG = "xm_tv_dialog_tips";
    private static final String ID_TV_BACK = "xm_tv_back";

    private static final String ID_TV_OK = "xm_tv_dialog_ok";

    private TextView tvMsg;
    private TextView tvOk;

    @Override
    protected void onStart() {
        super.onStart();
        // The window is four fifths of the shorter screen side wide and the full shorter side
        // tall; on a 1080 x 2340 screen that is 864 x 1080.
        int width = CommonUtils.getWidth();
        int height = CommonUtils.getHeight();
        getWindow().setLayout(width, height);
    }

    public TipsDialog(final Activity context, String tips, final String url) {
        super(context, ResourceUtil.getResStyle(CommonUtils.DEFAULT_DIALOG_STYLE));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        ImageView back = findViewById(ResourceUtil.getResId(ID_TV_BACK));
        back.setVisibility(View.GONE);

        TextView tvTitle = findViewById(ResourceUtil.getResId(ID_TV_TITLE));
        tvTitle.setText("版本更新");
        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
        tvOk = findViewById(ResourceUtil.getResId(ID_TV_OK));
        if (!TextUtils.isEmpty(tips)) {
            tvMsg.setText(tips);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an address, the dialog stays open after launching the browser, because it
                // cannot be cancelled and this branch never dismisses it.
                if (!TextUtils.isEmpty(url)) {
                    WebViewUtil.openSystemWeb(context, url);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 用手机浏览器打开一个网页
     */
    public void openSystemWeb(Activity context, String url) {
        LogUtils.i("浏览器打开: " + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // resolveActivity returns null when no installed app handles the intent; a toast is then
        // shown instead of starting anything.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showShort("未找到手机浏览器");
        }
    }

}

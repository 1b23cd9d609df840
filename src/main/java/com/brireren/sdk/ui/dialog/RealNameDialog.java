/*
 * Collects a name and an identity-card number and submits them for real-name verification. It
 * reuses the account-login layout, with its fields, labels and icons repurposed. The constructor
 * flag canCancel decides whether the back key and the back icon can close the dialog, and either
 * way out calls the listener's onCancel first. The confirm button sends both fields through
 * RequestHelper.setRealName and shows a loading indicator while the request runs. Success reports
 * onSuccess and closes the dialog; failure only shows the server message and leaves the dialog
 * open for another try.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 实名认证弹框
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_IMG_ACCOUNT = "xm_img_login_account";
    private static final String ID_IMG_PASSWORD = "xm_img_login_password";

    public static final int TAG_BACK_CLICK = 4;

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editName;
    private EditText editIdCard;
    private TextView tvRegister;
    private TextView tvLogin;

    /**
     * Optional; every call on it is null-checked.
     */
    private RealNameImpl.RealNameListener realNameListener;
    /**
     * Fixed at construction; it drives setCancelable, the back icon's visibility and
     * onBackPressed.
     */
    private boolean canCancel;

    public RealNameDialog(Activity context, boolean canCancel, RealNameImpl.RealNameListener realNameCallback) {
        super(context);
        this.realNameListener = realNameCallback;
        this.canCancel = canCancel;
        setDialog();
    }

    private void setDialog() {
        setTitle(null);
        // Cancelable only when canCancel is true; outside touches never close it.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        // The layout's account and password fields hold the name and the identity-card number
        // respectively.
        editName = getViewByName(ID_EDIT_ACCOUNT);
        editIdCard = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);

        //setView
        tvTitle.setText("实名认证");
        tvRegister.setText("根据国家相关政策，请进行实名验证");
        tvRegister.setTextSize(14);
        tvLogin.setText("确 定");
        editName.setHint("请输入您的姓名");
        editIdCard.setHint("请输入您的身份证号码");
        // These three views are only hidden, so they are looked up without being stored in fields.
        getViewByName(ID_IMG_MORE_ACCOUNT).setVisibility(View.GONE);
        getViewByName(ID_IMG_ACCOUNT).setVisibility(View.GONE);
        getViewByName(ID_IMG_PASSWORD).setVisibility(View.GONE);
        // The back icon is shown only when the dialog may be cancelled, which matches the check in
        // onBackPressed.
        imgBack.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        tvLogin.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When canCancel is false the back key is swallowed entirely, because super is not called.
        // When it is true, onCancel fires before the dialog closes.
        if (canCancel) {
            if (realNameListener != null) {
                realNameListener.onCancel();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvLogin) {
            //实名认证
            realName();
        } else if (v == imgBack) {
            if (realNameListener != null) {
                realNameListener.onCancel();
            }
            dismiss();
        }
    }

    private void realName() {
        // Both fields are sent as typed; this class does no trimming or checking.
        String name = editName.getText().toString();
        String idCard = editIdCard.getText().toString();
        // context is not declared in this class, so it comes from BaseDialog.
        RequestHelper.setRealName(context, name, idCard, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The indicator shown here is taken down by dismissLoading in onHttpEnd.
                showLoading("正在验证");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // On success the listener is told before the dialog closes.
                ToastUtil.showShort("实名认证成功");
                if (realNameListener != null) {
                    realNameListener.onSuccess();
                }
                dismiss();
            }

            @Override
            public void onHttpError(String msg) {
                // Errors leave the dialog open with its inputs intact, so the user can correct
                // them and confirm again.
                ToastUtil.showShort(msg);
            }
        });
    }
}

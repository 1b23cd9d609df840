/*
 * Lets a user create an account from a username and password. It reuses the account-login layout
 * with the register link and the account-picker icon hidden. The back icon does not close the
 * dialog itself; it reports TAG_BACK_CLICK through the OnItemClick passed in and leaves the
 * decision to the caller. The register button sends both fields through RequestHelper.register. On
 * success this dialog closes and a SaveAccountDialog takes over; confirming that one stores the
 * credentials in the local history, posts the response to the login screen's handler and closes
 * it. On failure only the server message is shown.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 注册弹框
 */
public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";

    public static final int TAG_BACK_CLICK = 4;

    private Activity activity;
    /**
     * Receives back-icon clicks; when it is null those clicks are ignored.
     */
    private CommonDialog.OnItemClick onItemClick;
    private ImageView imgBack;
    private TextView tvTitle, tvRegister, tvLogin;
    private EditText editAccount;
    private EditText editPassWord;


    public RegisterDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        activity = context;
        this.onItemClick = onItemClick;
        setTitle(null);
        // The back key and outside touches do nothing, so the way out is the back icon's callback
        // or a successful registration.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);

        //设置初始值
        tvRegister.setVisibility(View.GONE);
        tvTitle.setText("账号注册");
        tvLogin.setText("注 册");
        editAccount.setHint("请输入用户名");
        editPassWord.setHint("请输入密码");
        getViewByName(ID_IMG_MORE_ACCOUNT).setVisibility(View.GONE);
        //点击监听
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvLogin) {
            //注册
            register();
        }
    }

    private void register() {
        // Final so the anonymous callbacks can capture them; both are used again after success to
        // save the account.
        final String username = editAccount.getText().toString();
        final String password = editPassWord.getText().toString();
        // The owner activity is passed as the request context, while the stored activity field is
        // used for the follow-up dialog.
        RequestHelper.register(getOwnerActivity(), username, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在注册");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(final String data) {
                // This dialog closes before the save dialog is shown, so only the save dialog
                // remains on screen.
                RegisterDialog.this.dismiss();
                //保存账号弹框
                SaveAccountDialog saveAccountDialog = new SaveAccountDialog(activity, username, password, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int tag) {
                        //保存账号至本地
                        HistoryAccountImpl.getInstance().addNewAccount(username, password);
                        //回调至登录页
                        loginSuccess(data);
                        // The save dialog closes only after the account is stored and the login
                        // message is posted.
                        dialog.dismiss();
                    }
                });
                saveAccountDialog.show();
            }

            @Override
            public void onHttpError(String msg) {
                // A registration error keeps the dialog open so the user can change the name or
                // password and try again.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Passes this dialog as the source, so the receiver can dismiss it or replace it.
     */
    private void setClickCallback(int type) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, type);
        }
    }

    /**
     * 登录成功，回调给登录页
     */
    private void loginSuccess(String data) {
        // The static loginHandler must exist when this runs, or sendMessage throws
        // NullPointerException.
        Message message = new Message();
        // The raw response string travels as obj for the login screen's handler to use.
        message.what = XMLoginActivity.MSG_LOGIN_SUCCESS;
        message.obj = data;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

}

/*
 * Activity that runs the login flow through a chain of dialogs and ends by handing the result to
 * LoginImpl. onCreate creates a static main-thread loginHandler, then either auto-logs in with the
 * most recent saved account and password or shows the login dialog. The login, register and reset
 * dialogs replace one another as the user moves between them. Every outcome arrives as a message
 * on loginHandler, which dismisses all dialogs, finishes the Activity, and calls
 * LoginImpl.loginSuccess or loginError with the message text.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

/**
 * 登录页：本身透明，界面由登录、注册、找回密码弹窗承载
 * 弹窗通过 loginHandler 回传结果：666-登录成功，444-登录失败
 */
public class XMLoginActivity extends Activity {

    public static final int MSG_LOGIN_SUCCESS = 666;
    public static final int MSG_LOGIN_ERROR = 444;

    /**
     * 在 onCreate 中创建，弹窗发送登录结果时必须已存在
     */
    public static Handler loginHandler;

    private LoginDialog loginDialog;//登录弹窗
    private RegisterDialog registerDialog;//注册弹窗
    private ResetPasswordDialog resetPasswordDialog;//找回密码弹窗
    private LoadingDialog loadingDialog;//自动登录提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is static so dialogs can reach it without a reference to this Activity, and
        // each new instance overwrites it. It is bound to the main looper, so results sent from
        // any thread are handled on the UI thread in the order they were sent.
        loginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOGIN_SUCCESS) {
                    // Dialogs close and the Activity finishes before LoginImpl is told, so the
                    // login UI is already going away when the result is passed on.
                    closeLogin();
                    // msg.obj holds the response data on success and an error text on failure;
                    // both are cast to String.
                    LoginImpl.getInstance().loginSuccess((String) msg.obj);
                } else if (msg.what == MSG_LOGIN_ERROR) {
                    closeLogin();
                    LoginImpl.getInstance().loginError((String) msg.obj);
                }
            }
        };

        //自动登录：最近一个帐号保存了密码时直接登录
        if (LoginImpl.getInstance().isAutoLogin()) {
            List<String> list = HistoryAccountImpl.getInstance().getAccountList();
            // Falls through to the login dialog when there is no history, or when the newest
            // account has no saved password because the empty default came back.
            if (list != null && list.size() > 0) {
                String account = list.get(0);
                String password = (String) SpUtil.get(account, "");
                if (!TextUtils.isEmpty(password)) {
                    autoLogin(account, password);
                    // Returning here skips showLoginDialog, so the manual dialog appears only if
                    // auto-login fails.
                    return;
                }
            }
        }
        showLoginDialog();
    }

    /**
     * 自动登录，失败时回到登录弹窗
     */
    private void autoLogin(String account, String password) {
        LogUtils.i("自动登录: " + account);
        RequestHelper.login(this, account, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading dialog is created once and reused if another request reaches this
                // point.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(XMLoginActivity.this);
                }
                loadingDialog.setLoadingMsg("自动登录中...");
                loadingDialog.show();
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onHttpSuccess(String data) {
                // Success goes through the handler just as dialog logins do, so closing the UI and
                // notifying LoginImpl follow one path.
                sendLoginMessage(MSG_LOGIN_SUCCESS, data);
            }

            @Override
            public void onHttpError(String msg) {
                // Failure does not end the flow: the user sees a toast and then the manual login
                // dialog, unless the Activity is already finishing.
                ToastUtil.showShort(msg);
                if (!isFinishing()) {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * 登录弹窗：4-返回（取消登录），5-找回密码，6-注册
     */
    private void showLoginDialog() {
        // Each call builds a new LoginDialog and overwrites the field, so only the latest instance
        // is tracked for dismissal.
        loginDialog = new LoginDialog(this, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                if (tag == LoginDialog.TAG_REGISTER_CLICK) {
                    // The current dialog is dismissed before the next one is shown, so only one is
                    // visible at a time.
                    dialog.dismiss();
                    showRegisterDialog();
                } else if (tag == LoginDialog.TAG_RESET_PASSWORD) {
                    dialog.dismiss();
                    showResetPasswordDialog();
                } else if (tag == LoginDialog.TAG_BACK_CLICK) {
                    // Back on the login dialog cancels the whole login; the dialog is not
                    // dismissed here, because closeLogin does that when the message is handled.
                    sendLoginMessage(MSG_LOGIN_ERROR, "登录取消");
                }
            }
        });
        loginDialog.show();
    }

    /**
     * 注册弹窗：返回时回到登录弹窗
     */
    private void showRegisterDialog() {
        registerDialog = new RegisterDialog(this, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                if (tag == RegisterDialog.TAG_BACK_CLICK) {
                    dialog.dismiss();
                    showLoginDialog();
                }
            }
        });
        registerDialog.show();
    }

    /**
     * 找回密码弹窗：返回或重置成功后回到登录弹窗（填入最新保存的帐号）
     */
    private void showResetPasswordDialog() {
        resetPasswordDialog = new ResetPasswordDialog(this, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                // Any other tag from this dialog is ignored and leaves it open.
                if (tag == ResetPasswordDialog.TAG_BACK_CLICK
                        || tag == ResetPasswordDialog.TAG_RESET_PASSWORD_SUCCESS) {
                    dialog.dismiss();
                    showLoginDialog();
                }
            }
        });
        resetPasswordDialog.show();
    }

    private void sendLoginMessage(int what, String obj) {
        // A new Message is built on every send; loginHandler always exists by now, because
        // onCreate creates it before any dialog or request can send.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        loginHandler.sendMessage(message);
    }

    /**
     * 关闭弹窗和登录页
     */
    private void closeLogin() {
        dismissDialogs();
        finish();
    }

    /**
     * Null and hidden dialogs are skipped, so this can run from closeLogin and again from
     * onDestroy, and the second run changes nothing.
     */
    private void dismissDialogs() {
        dismissDialog(loginDialog);
        dismissDialog(registerDialog);
        dismissDialog(resetPasswordDialog);
        dismissDialog(loadingDialog);
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * super.onBackPressed is not called, so back never finishes the Activity directly; the
     * Activity only finishes when the handler processes the cancel message.
     */
    @Override
    public void onBackPressed() {
        // 与登录弹窗的返回一致：取消登录
        sendLoginMessage(MSG_LOGIN_ERROR, "登录取消");
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy, so none outlive this Activity, e.g.
        // when the system destroys it in the middle of a login.
        dismissDialogs();
        super.onDestroy();
    }
}

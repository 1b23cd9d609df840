/*
 * Builds the account login dialog: account and password fields, a visibility toggle for the
 * password, a saved-account dropdown, links to the agreement documents and buttons for login,
 * register, forgot-password and back. The constructor wires the views, pre-fills the most recent
 * saved account and its stored password, and then starts in masked-password mode. Login goes
 * through RequestHelper. The outcome is sent as a Message to XMLoginActivity's static handler, and
 * navigation actions are passed to the caller's OnItemClick as integer tags. Register and login
 * both require the agreement checkbox to be ticked first.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.List;

/**
 * Description : 登录弹窗
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private final static String LAYOUT_ID = "xm_dialog_login_account";
    private final static String ID_EDIT_ACCOUNT = "xm_edit_account";
    private final static String ID_EDIT_PASSWORD = "xm_edit_password";
    private final static String ID_IMG_EYES = "xm_img_eye";
    private final static String ID_TV_FORGET_PASSWORD = "xm_tv_forget_password";
    private final static String ID_TV_REGISTER = "xm_tv_register";
    private final static String ID_TV_LOGIN = "xm_tv_login";
    private final static String ID_IMG_BACK = "xm_tv_back";
    private final static String ID_TV_TITLE = "xm_tv_title";//title ，未使用
    private final static String ID_TV_USER_PROTOCOL = "xm_tv_user_protocol";//协议
    private final static String ID_BTN_AGREE = "xm_cb_protocol";//同意用户协议
    private final static String ID_LY_CB_PROTOCOL = "xm_ly_cb_protocol";//同意用户协议

    private final static String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private final static String RES_ICON_EYE_OPEN = "xm_icon_eye_open";
    private final static String RES_ICON_EYE_CLOSE = "xm_icon_eye_close";
    private final static String RES_ICON_ARROW_BOTTOM = "xm_icon_arrow_bottom";
    private final static String RES_ICON_ARROW_TOP = "xm_icon_arrow_top";

    private EditText editAccount;//编辑账号
    private EditText editPassWord;//编辑密码
    private ImageView imgEyes;//眼睛
    private ImageView imgBack;//返回按钮
    private Activity activity;
    private ImageView imgMoreAccount;//帐号列表
    private CheckBox cbAgree;//是否同意协议

    private TextView tvTitle;//title
    private TextView tvProtocolUser;//用户协议
    /**
     * Receives TAG_BACK_CLICK, TAG_RESET_PASSWORD and TAG_REGISTER_CLICK; it may be null, in which
     * case those taps do nothing.
     */
    private CommonDialog.OnItemClick onItemClick;
    private TextView tvForgetPassword;//忘记密码
    private TextView tvRegister;//注册
    private TextView tvLogin;//登录
    private LinearLayout lyProtocol;//注册和登录界面的协议布局
    private AccountPopView accountPopView;//账号弹窗

    public static final int TAG_BACK_CLICK = 4;//返回
    public static final int TAG_RESET_PASSWORD = 5;//重置密码
    public static final int TAG_REGISTER_CLICK = 6;//注册


    public LoginDialog(Activity activity, CommonDialog.OnItemClick onItemClick) {
        super(activity);
        this.activity = activity;
        this.onItemClick = onItemClick;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
        // isPasswordVisible is still false from its initializer at this point, so the dialog
        // always opens with the password masked and the open-eye icon.
        setPasswordVisible(isPasswordVisible);
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        imgEyes = getViewByName(ID_IMG_EYES);
        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);
        imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        tvProtocolUser = getViewByName(ID_TV_USER_PROTOCOL);
        cbAgree = getViewByName(ID_BTN_AGREE);
        lyProtocol = getViewByName(ID_LY_CB_PROTOCOL);


        lyProtocol.setVisibility(View.VISIBLE);
        tvForgetPassword.setVisibility(View.VISIBLE);
        //后台不允许注册更多帐号且已有历史帐号时隐藏注册
        List<String> list = HistoryAccountImpl.getInstance().getAccountList();
        boolean canRegisterMore=InitImpl.getInstance().canRegisterMore();
        // Register is shown when the server allows more accounts or when no history exists, for
        // example canRegisterMore false with two saved accounts hides it. When hidden it gets no
        // click listener.
        if (canRegisterMore || (list == null || list.size() <= 0)) {
            tvRegister.setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(this);
        } else {
            tvRegister.setVisibility(View.GONE);
        }

        tvForgetPassword.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgMoreAccount.setOnClickListener(this);
        imgEyes.setOnClickListener(this);
        // setStrStatus runs after tvProtocolUser is looked up above, because it writes the
        // agreement text into that view.
        setStrStatus();
    }

    private void setStrStatus() {
        // The 11-character lead-in puts the first link at index 11. The three bracketed titles are
        // 6, 15 and 11 characters long, separated by single "、" characters, and the total length
        // is 46.
        String text = "您已仔细阅读并同意示例" + "《用户协议》" + "、" + "《隐私政策及儿童隐私保护声明》" + "、" + "《第三方信息共享清单》" + "。";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colours everything from index 11 to the end, including the separators and the final full
        // stop, not only the three links.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F2573D")), 11, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, "https://resource.example/protocol.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each span keeps the colour set above and only turns off the default link
                // underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, "https://resource.example/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, "https://resource.example/sdk_list.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // 《用户协议》 spans 11 to 17 and 《隐私政策及儿童隐私保护声明》 spans 18 to 33, skipping the "、" at 17.
        // Editing the text means recounting these offsets.
        style.setSpan(clickableSpan1, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 18, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Counted back from the end: 46 - 1 - 11 = 34 to 45, which covers the 11-character third
        // title and leaves out the trailing "。".
        style.setSpan(clickableSpan3, text.length() - 1 - 11, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps.
        tvProtocolUser.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolUser.setText(style);
        // Fully transparent highlight, so a tapped link gets no coloured press background.
        tvProtocolUser.setHighlightColor(Color.parseColor("#00000000"));
    }

    public void openSystemWeb(Activity activity, String url) {
        LogUtils.i("浏览器打开: " + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Checking resolveActivity first avoids the exception startActivity throws when no app
        // handles the VIEW intent; the toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("未找到手机浏览器");
        }
    }

    /**
     * 填充最近登录的帐号
     */
    public void initData() {
        List<String> list = HistoryAccountImpl.getInstance().getAccountList();
        if (list != null && list.size() > 0) {
            // With saved accounts the back button is hidden and the first list entry, taken as the
            // latest, is filled in along with its stored password.
            imgBack.setVisibility(View.GONE);
            String lastAccount = list.get(0);
            setAccount(lastAccount);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (view == tvRegister) {
            // Register and login share this agreement check, while back, forgot-password, the
            // dropdown and the eye toggle work without it.
            if (!cbAgree.isChecked()) {
                ToastUtil.showShort("请仔细阅读并同意用户协议等内容");
                return;
            }
            setClickCallback(TAG_REGISTER_CLICK);
        } else if (view == tvLogin) {
            if (!cbAgree.isChecked()) {
                ToastUtil.showShort("请仔细阅读并同意用户协议等内容");
                return;
            }
            xmLogin();
        } else if (view == imgMoreAccount) {
            showAccountList();
        } else if (view == tvForgetPassword) {
            setClickCallback(TAG_RESET_PASSWORD);
        } else if (view == imgEyes) {
            setPasswordVisible(!isPasswordVisible);
        }

    }

    /**
     * 显示或隐藏密码
     */
    private boolean isPasswordVisible = false;

    private void setPasswordVisible(boolean passwordVisible) {
        isPasswordVisible = passwordVisible;
        // The transformation method and the input type are changed together, so both the on-screen
        // masking and the keyboard variant match the state.
        if (isPasswordVisible) {
            //可见
            imgEyes.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_EYE_CLOSE));
            editPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //不可见
            imgEyes.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_EYE_OPEN));
            editPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        editPassWord.setSelection(editPassWord.getText().toString().length());//使光标停留在文字的最后
    }

    /**
     * 请求登录
     */
    private void xmLogin() {
        // The raw field contents are sent without trimming or empty checks; any validation is left
        // to RequestHelper.login.
        String username = editAccount.getText().toString();
        String pwd = editPassWord.getText().toString();
        RequestHelper.login(activity, username, pwd, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading indicator opens at request start and is closed in onHttpEnd.
                showLoading("正在登录");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // The account is saved together with its password before the success message is
                // posted, so setAccount can refill both next time.
                HistoryAccountImpl.getInstance().addNewAccount(username, pwd);
                loginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                // Failure only shows a toast and leaves the dialog open for another try; unlike
                // cancellation, it posts no message to the login activity.
                ToastUtil.showShort(msg);
            }
        });
    }


    /**
     * code：4-返回；5-重置密码；6-注册
     */
    private void setClickCallback(int code) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, code);
        }
    }


    public void onBackPressed() {
        // Cancellation is reported through the handler before the base back handling runs.
        loginError("登录取消");
        super.onBackPressed();
    }

    /**
     * 登录失败
     */
    private void loginError(String msg) {
        Message message = new Message();
        message.what = XMLoginActivity.MSG_LOGIN_ERROR;
        message.obj = msg;
        // Posts through the static handler on XMLoginActivity, so that activity's handler must
        // exist before this dialog can report a result.
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    /**
     * 登录成功
     */
    private void loginSuccess(String msg) {
        Message message = new Message();
        message.what = XMLoginActivity.MSG_LOGIN_SUCCESS;
        message.obj = msg;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    /**
     * 展示历史帐号
     */
    private void showAccountList() {
        List<String> list = HistoryAccountImpl.getInstance().getAccountList();
        // The popup is built on first open and keeps the list captured at that moment. Later opens
        // re-read the list only to decide whether to show it.
        if (accountPopView == null) {
            accountPopView = new AccountPopView(activity);
            // Width matches the password field as laid out at first open; height is a fixed 300
            // pixels.
            accountPopView.setWidth(editPassWord.getWidth());
            accountPopView.setHeight(300);
            accountPopView.setData(list);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String value) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    setAccount(value);
                }
            });
            // Restores the down arrow however the popup closes, undoing the up arrow set when it
            // is shown.
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_BOTTOM));
                }
            });
        }

        // With no saved accounts nothing opens and the arrow stays as it is.
        if (list != null && list.size() > 0) {
            accountPopView.showAsDropDown(editAccount);
            imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_TOP));
        }
    }

    private void setAccount(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        editAccount.setText(value);
        editAccount.setSelection(value.length());
        // The stored password is looked up in SpUtil under the account name itself, with "" as the
        // default, so an account with nothing stored clears the password field.
        String pwd = (String) SpUtil.get(value, "");
        editPassWord.setText(pwd);
        if (!TextUtils.isEmpty(pwd)) {
            editPassWord.setSelection(pwd.length());
        }
    }
}

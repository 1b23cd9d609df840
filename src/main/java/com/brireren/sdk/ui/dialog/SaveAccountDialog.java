/*
 * Shows a dialog that cannot be cancelled and that displays a given account and password
 * read-only, with a consent checkbox and a protocol line whose three bracketed titles each open a
 * web page. The constructors store the title, the credentials and the callback. setDialog then
 * inflates the layout, initView looks up and configures the views, and the credentials are written
 * into the disabled fields. Pressing the confirm text requires the checkbox to be ticked. It then
 * records the account through HistoryAccountImpl and passes this dialog and TAG_BACK_CLICK to the
 * OnItemClick callback.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

public class SaveAccountDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type value passed to the callback after a confirmed save; this class sends no other value.
     */
    public static final int TAG_BACK_CLICK = 4;

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_TV_LOGIN = "xm_tv_login";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_USER_PROTOCOL = "xm_tv_user_protocol";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_BTN_AGREE = "xm_cb_protocol";
    private static final String ID_LY_CB_PROTOCOL = "xm_ly_cb_protocol";

    private Activity activity;
    private TextView tvLogin;
    private EditText editAccount;
    private EditText editPassWord;
    private CommonDialog.OnItemClick onItemClick;
    private CheckBox cbAgree;

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvRegister;
    private TextView tvProtocolUser;
    private LinearLayout lyProtocol;
    private String username;
    private String password;
    private String title;

    /**
     * Uses the fixed "注册成功" title. The other constructor takes a title from the caller, and an
     * empty one falls back to the same text in initView.
     */
    public SaveAccountDialog(Activity context, String username, String password,
                             CommonDialog.OnItemClick onItemClick) {
        super(context);
        activity = context;
        this.onItemClick = onItemClick;
        this.title = "注册成功";
        this.username = username;
        this.password = password;
        setDialog();
    }

    public SaveAccountDialog(Activity context, String title, String username, String password,
                             CommonDialog.OnItemClick onItemClick) {
        super(context);
        activity = context;
        this.onItemClick = onItemClick;
        this.title = title;
        this.username = username;
        this.password = password;
        setDialog();
    }

    /**
     * Order matters: the layout must be set before initView looks up its views, and the
     * credentials can only be written after initView has assigned the edit fields. Back presses
     * and outside touches cannot close the dialog, so it stays until the callback acts.
     */
    private void setDialog() {
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();

        editAccount.setText(username);
        editPassWord.setText(password);
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);
        tvProtocolUser = getViewByName(ID_TV_USER_PROTOCOL);
        cbAgree = getViewByName(ID_BTN_AGREE);
        lyProtocol = getViewByName(ID_LY_CB_PROTOCOL);
        // The protocol row is forced visible because onClick refuses to save unless the checkbox
        // inside it is ticked.
        lyProtocol.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("注册成功");
        } else {
            tvTitle.setText(title);
        }

        tvRegister.setText("请截图保存好您的账号密码，以免丢失");
        tvLogin.setText("确 定");
        ImageView imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        // Both fields are disabled, so the shown credentials cannot be edited. The values saved on
        // confirm come from the username and password fields, not from these views.
        editAccount.setEnabled(false);
        editPassWord.setEnabled(false);
        imgMoreAccount.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        // Only the confirm text gets a listener, so onClick ignores every other view.
        tvLogin.setOnClickListener(this);
        setStrStatus();
    }

    /**
     * With the box unticked, a toast is shown and nothing is saved. When it is ticked, the account
     * is stored before the callback runs. The dialog does not dismiss itself, so the callback must
     * close it.
     */
    @Override
    public void onClick(View v) {
        if (v == tvLogin) {
            if (!cbAgree.isChecked()) {
                ToastUtil.showShort("请仔细阅读并同意用户协议等内容");
                return;
            }

            HistoryAccountImpl.getInstance().addNewAccount(this.username, this.password);

            setClickCallback(TAG_BACK_CLICK);
        }
    }

    /**
     * With no callback, the save still happens but nothing follows it.
     */
    private void setClickCallback(int type) {
        if (this.onItemClick != null) {
            this.onItemClick.onItemClick(this, type);
        }
    }

    /**
     * Builds the consent sentence with hard-coded character offsets, so any change to the text
     * must update them too. The prefix is 11 characters, so index 11 is the first "《". The colour
     * span runs from there to the end, including the separators and the final "。".
     */
    private void setStrStatus() {
        String text = "您已仔细阅读并同意示例" + "《用户协议》" + "、" + "《隐私政策及儿童隐私保护声明》" + "、"
                + "《第三方信息共享清单》" + "。";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F2573D"));
        builder.setSpan(foregroundColorSpan, 11, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            public void onClick(View view) {
                String url = "https://resource.example/protocol.html";
                WebViewUtil.openSystemWeb(activity, url);
            }

            // Removes the default underline; the colour comes from the foreground span.
            public void updateDrawState(TextPaint drawState) {
                drawState.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public void onClick(View view) {
                String url = "https://resource.example/privacy.html";
                WebViewUtil.openSystemWeb(activity, url);
            }

            public void updateDrawState(TextPaint drawState) {
                drawState.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            public void onClick(View view) {
                String url = "https://resource.example/sdk_list.html";
                WebViewUtil.openSystemWeb(activity, url);
            }

            public void updateDrawState(TextPaint drawState) {
                drawState.setUnderlineText(false);
            }
        };

        // "《用户协议》" is 6 characters, giving 11 to 17. After the "、" at 17, the 15-character privacy
        // title takes 18 to 33. The full text is 46 characters and the last title is 11 characters
        // before the closing "。", so its span is 46 - 11 - 1 = 34 to 45.
        builder.setSpan(clickableSpan1, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //用户协议
        builder.setSpan(clickableSpan2, 18, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //隐私政策
        builder.setSpan(clickableSpan3, text.length() - 11 - 1, text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //第三方信息共享清单

        tvProtocolUser.setMovementMethod(LinkMovementMethod.getInstance()); //不能少，没有会触发不了点击事件
        tvProtocolUser.setText(builder);
        tvProtocolUser.setHighlightColor(Color.parseColor("#00000000")); // 点击时背景透明
    }
}

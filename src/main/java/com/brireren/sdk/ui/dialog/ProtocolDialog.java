/*
 * Shows a consent dialog that cannot be cancelled. Its text links to three agreement pages, and
 * its two buttons report the user's choice. The constructor inflates the layout, wires both
 * buttons to onClick and builds the linked text in setStrStatus. onStart then sizes the window
 * from the screen dimensions each time the dialog starts. Agree calls the stored InitCallback's
 * onSuccess and deny calls its onError with a message; both then dismiss the dialog, and with no
 * callback stored the buttons only dismiss.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

/**
 * 协议弹框
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_protocol";
    private static final String ID_TV_AGREE = "xm_tv_protocol_agree";
    private static final String ID_TV_DENY = "xm_tv_protocol_deny";
    private static final String ID_TV_CONTENT = "xm_tv_protocol_content";
    private static final String ID_TV_USER_PROTOCOL = "xm_tv_user_protocol";

    //三个协议网页链接
    public static final String URL_ONE = "https://resource.example/protocol.html";
    public static final String URL_TWO = "https://resource.example/privacy.html";
    public static final String URL_THREE = "https://resource.example/sdk_list.html";

    /**
     * Kept so the clickable spans have an Activity to open the linked pages from.
     */
    Activity activity;
    TextView tvAgree, tvDeny;
    TextView tvContent;
    TextView tvProtocolUser;

    String urlProtocolUser;

    /**
     * Set through setProtocolOnClickListener and may stay null, so every use is null-checked.
     */
    InitCallback callback;

    public ProtocolDialog(final Activity context) {
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        activity = context;
        // The back key and outside touches cannot close the dialog, so the agree and deny buttons
        // are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        tvContent = findViewById(ResourceUtil.getResId(ID_TV_CONTENT));
        tvProtocolUser = findViewById(ResourceUtil.getResId(ID_TV_USER_PROTOCOL));
        tvAgree = findViewById(ResourceUtil.getResId(ID_TV_AGREE));
        tvDeny = findViewById(ResourceUtil.getResId(ID_TV_DENY));
        tvAgree.setOnClickListener(this);
        tvDeny.setOnClickListener(this);
        // Must run after the views are looked up, because it writes into tvProtocolUser.
        setStrStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The window size is recomputed on every start from the current screen dimensions.
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        int dialogWidth;
        int dialogHeight;
        // Landscape gets a wider share: a 2400x1080 screen gives 1440x864, while a 1080x2400
        // portrait screen gives 864x1440. Multiplying before dividing keeps integer truncation to
        // one step.
        boolean isLandscape = screenWidth > screenHeight;
        if (isLandscape) {//横屏
            dialogWidth = screenWidth * 3 / 5;
            dialogHeight = screenHeight * 4 / 5;
        } else {
            dialogWidth = screenWidth * 4 / 5;
            dialogHeight = screenHeight * 3 / 5;
        }
        getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Builds the consent sentence with all three titles tinted and each title clickable. The span
     * offsets are fixed character indexes into str, so any change to the wording must move them
     * too. The lead-in is 28 characters long, so index 28 is where the first title begins.
     */
    private void setStrStatus() {
        //富文本显示
        String str = "点击同意或注册，使用示例游戏均视为您已仔细阅读并同意示例" +
                "《用户协议》" +
                "、" +
                "《隐私政策及儿童隐私保护声明》" +
                "、" +
                "《第三方信息共享清单》" +
                "。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F2573D"));
        // The colour runs from index 28 to the end, so the separators and the final full stop
        // between and after the titles are tinted as well.
        spannableStringBuilder.setSpan(foregroundColorSpan, 28, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//协议名称部分为高亮色

        // Each span opens its page through WebViewUtil and turns off the default underline,
        // leaving the colour as the only link cue.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, URL_ONE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, URL_TWO);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.openSystemWeb(activity, URL_THREE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 28 to 34 covers the six-character first title. 35 to 50 skips the separator at 34 and
        // covers the fifteen-character second title.
        spannableStringBuilder.setSpan(clickableSpan, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 35, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Counted from the end so it leaves out the final full stop: str is 63 characters, so this
        // gives 51 to 62, the eleven-character third title.
        spannableStringBuilder.setSpan(clickableSpan3, str.length() - 1 - 11, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        tvProtocolUser.setMovementMethod(LinkMovementMethod.getInstance());//使整个TextView有回应
        //设置超链接内容
        tvProtocolUser.setText(spannableStringBuilder);
        //用来设置TextView被点击时的背景颜色,这里取消背景色
        tvProtocolUser.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the stored buttons, so a click from any other
        // view does nothing.
        if (v == tvDeny) {
            if (callback != null){
                // The refusal is reported with a message before the dialog closes, so the caller
                // learns the outcome either way.
                callback.onError("未同意用户协议和隐私协议，无法进入游戏");
            }
            dismiss();
        } else if (v == tvAgree) {
            if (callback != null){
                callback.onSuccess();
            }
            dismiss();
        }
    }

    /**
     * Replaces any earlier callback. It must be set before the user taps a button, or the tap only
     * dismisses the dialog.
     */
    public void setProtocolOnClickListener(InitCallback initCallback){
        this.callback = initCallback;
    }

    /**
     * 跳转浏览器
     */
    public void openSystemWeb(Activity activity,String url){
        LogUtils.i("浏览器打开: "+url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // resolveActivity returns null when no installed app handles the ACTION_VIEW intent.
        // Checking first avoids the ActivityNotFoundException that startActivity would throw, and
        // a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            //没有找到能打开链接的应用程序
            ToastUtil.showShort("未找到手机浏览器");
        }
    }
}

/*
 * Resets a forgotten password in two requests. The send-code button asks for a verification code
 * for the entered phone number, and the reset button submits the phone, the code and the new
 * password. A successful code request starts a 60-second CountDownTimer that keeps the send button
 * disabled and shows the remaining seconds. The timer field is shared by setTimer, which creates
 * and restarts it, and dismiss, which cancels and clears it. A successful reset reads the username
 * and password from the response, shows them in a SaveAccountDialog and closes this dialog.
 * Confirming the save dialog reports TAG_RESET_PASSWORD_SUCCESS to the OnItemClick, just as the
 * back icon reports TAG_BACK_CLICK.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 密码重置弹框
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_forget_password";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_RESET = "xm_tv_reset";

    /**
     * Drawable names swapped onto the send-code button as it is disabled and re-enabled.
     */
    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";

    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_RESET_PASSWORD_SUCCESS = 5;//重置成功

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private TextView tvSendCode;//获取验证码
    private TextView tvReset;//密码重置
    /**
     * Receives the back and reset-success events; when it is null they are dropped.
     */
    private CommonDialog.OnItemClick onItemClick;

    /**
     * Created lazily by setTimer and cleared by dismiss, so only one countdown is live at a time.
     */
    private CountDownTimer countDownTimer; //倒计时

    public ResetPasswordDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        setTitle(null);
        // The back key and outside touches do nothing; the user moves on through the back icon's
        // callback or a successful reset.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editPhone = getViewByName(ID_EDIT_PHONE);
        editCode = getViewByName(ID_EDIT_CODE);
        editPassword = getViewByName(ID_EDIT_PASSWORD);
        tvSendCode = getViewByName(ID_TV_SEND_CODE);
        tvReset = getViewByName(ID_TV_RESET);
        //设置数据
        editPassword.setHint("请输入新密码");
        //设置监听
        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    private void initData(){
        tvTitle.setText("忘记密码");
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            //返回按钮
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvSendCode) {
            //获取验证码
            getCode();
        } else if (v == tvReset) {
            //密码重置
            resetPassword();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The number is sent as typed; nothing here checks its format.
        String phone = editPhone.getText().toString();
        RequestHelper.getResetPasswordCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // The countdown starts only after the server confirms the code was sent, so a
                // failed request leaves the button clickable.
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 密码重置
     */
    private void resetPassword(){
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        String password = editPassword.getText().toString();
        // All three fields are sent as typed, and any error is shown as a toast while the dialog
        // stays open.
        RequestHelper.resetPassword(context, phone, code, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在找回");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                resetSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void resetSuccess(String data){
        // JsonUtils pulls the user_name and password fields out of the response so the save dialog
        // can display them.
        final String username = JsonUtils.getStringValue(data,"user_name");
        final String password = JsonUtils.getStringValue(data,"password");
        // The save dialog is shown before this one closes. Dismissing here also cancels any
        // running countdown.
        new SaveAccountDialog(context, "密码已重置", username, password, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                // The listener is told after the save dialog closes, and it receives this
                // already-dismissed dialog as the source.
                dialog.dismiss();
                //重置成功回调给登录页
                setClickCallback(TAG_RESET_PASSWORD_SUCCESS);
            }
        }).show();
        dismiss();
    }

    private void setClickCallback(int type) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, type);
        }
    }

    @Override
    public void dismiss() {
        // Stopping the timer keeps its ticks from updating the views of a closed dialog. Clearing
        // the field lets setTimer build a fresh timer if the dialog is shown again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * 发送验证码, 首先设置为不可点击,倒计时结束后,才能再次点击
     */
    private void setTimer() {
        // An existing timer is reused. Calling cancel and then start restarts it from the full 60
        // seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                // Ticks arrive about once a second. The remaining milliseconds are rounded to
                // whole seconds and one is subtracted, so 59000 ms left shows 58s and a tick near
                // 1000 ms shows 0s.
                @Override
                public void onTick(long millisUntilFinished) {
                    //将内容变为倒计时
                    long totalSecond = Math.round(millisUntilFinished / 1000.0);
                    tvSendCode.setText("重新发送(" + (totalSecond - 1) + "s)");
                    // The button is disabled and greyed on every tick, and only onFinish enables
                    // it again.
                    tvSendCode.setEnabled(false);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_UN_CLICK));
                }

                @Override
                public void onFinish() {
                    // Once the 60 seconds end, the label, the enabled state and the background
                    // return to their initial clickable form.
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_CAN_CLICK));
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }
}

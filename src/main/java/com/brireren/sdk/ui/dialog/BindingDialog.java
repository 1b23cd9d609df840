/*
 * Lets the user bind a phone number to the logged-in account or unbind it, reusing the
 * forgot-password layout with its password field hidden. The type fixed at construction decides
 * the title, the button text, which code and submit requests go out, and how LoginImpl is updated
 * on success. Sending a code starts a 60-second countdown that disables the send button. Success
 * or the back icon is reported to the caller through OnItemClick with TAG_SUCCESS or
 * TAG_BACK_CLICK. The dialog never dismisses itself, so closing it is up to the caller.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 手机号绑定 / 解绑弹框
 */
public class BindingDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 复用忘记密码的布局：隐藏密码输入框，重置按钮作为确认按钮
     */
    private static final String LAYOUT_ID = "xm_dialog_forget_password";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_CONFIRM = "xm_tv_reset";

    /**
     * Backgrounds applied by setSendCodeEnabled: the first while the send button is clickable, the
     * second during the countdown.
     */
    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";

    /**
     * Any type value other than type_unBind is handled as binding throughout this class.
     */
    public static final int type_bind = 0;//绑定
    public static final int type_unBind = 1;//解绑

    /**
     * Tags sent through OnItemClick; they do not overlap CommonDialog's TAG_LEFT and TAG_RIGHT
     * values of 0 and 1.
     */
    public static final int TAG_BACK_CLICK = 4;//返回
    public static final int TAG_SUCCESS = 5;//绑定或解绑成功

    private int type;
    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editPhone;
    private EditText editCode;
    private TextView tvSendCode;//获取验证码
    private TextView tvConfirm;//绑定 / 解绑
    private CommonDialog.OnItemClick onItemClick;
    /**
     * Created on the first successful code request and then reused; dismiss cancels it and sets it
     * back to null.
     */
    private CountDownTimer countDownTimer;//倒计时

    public BindingDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        this(context, type_bind, onItemClick);
    }

    public BindingDialog(Activity context, int type, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.type = type;
        this.onItemClick = onItemClick;
        setTitle(null);
        // Neither the back key nor an outside touch closes it, so the caller's reaction to the
        // callback tags is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editPhone = getViewByName(ID_EDIT_PHONE);
        editCode = getViewByName(ID_EDIT_CODE);
        tvSendCode = getViewByName(ID_TV_SEND_CODE);
        tvConfirm = getViewByName(ID_TV_CONFIRM);
        // The shared layout's password field is hidden, and only phone and code are sent.
        getViewByName(ID_EDIT_PASSWORD).setVisibility(View.GONE);

        if (type == type_unBind) {
            tvTitle.setText("解绑手机");
            tvConfirm.setText("解 绑");
            //解绑时填入已绑定的手机号
            String phone = LoginImpl.getInstance().getPhone();
            // With no stored phone the field stays empty and the user types the number.
            if (phone != null) {
                editPhone.setText(phone);
                editPhone.setSelection(phone.length());
            }
        } else {
            tvTitle.setText("绑定手机");
            tvConfirm.setText("绑 定");
        }

        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvSendCode) {
            getCode();
        } else if (v == tvConfirm) {
            submit();
        }
    }

    /**
     * 获取验证码，成功后开始倒计时
     */
    private void getCode() {
        // The phone text is sent as typed, and any error message from the request is shown as a
        // toast.
        String phone = editPhone.getText().toString();
        HttpCallback callback = new HttpCallback() {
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
                // The countdown starts only after a successful response, so a failed request
                // leaves the button clickable.
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        };
        if (type == type_unBind) {
            RequestHelper.getUnBindingCode(context, phone, callback);
        } else {
            RequestHelper.getBindingCode(context, phone, callback);
        }
    }

    /**
     * 绑定 / 解绑
     */
    private void submit() {
        // Final so the success callback stores the number that was submitted, even if the field
        // changes while the request runs.
        final String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading(type == type_unBind ? "正在解绑" : "正在绑定");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (type == type_unBind) {
                    LoginImpl.getInstance().setPhoneBinding(false);
                    // Unbinding stores an empty string rather than null, so a later unbind dialog
                    // fills in an empty field.
                    LoginImpl.getInstance().setPhone("");
                    ToastUtil.showShort("解绑成功");
                } else {
                    LoginImpl.getInstance().setPhoneBinding(true);
                    LoginImpl.getInstance().setPhone(phone);
                    ToastUtil.showShort("绑定成功");
                }
                // Reported after LoginImpl is updated, so a handler that reads LoginImpl sees the
                // new binding state.
                setClickCallback(TAG_SUCCESS);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        };
        if (type == type_unBind) {
            RequestHelper.unBindingPhone(context, phone, code, callback);
        } else {
            RequestHelper.bindingPhone(context, phone, code, callback);
        }
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    @Override
    public void dismiss() {
        //关闭时取消倒计时，并恢复按钮，以便再次显示时可用
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            setSendCodeEnabled(true, "获取验证码");
        }
        super.dismiss();
    }

    /**
     * 发送验证码后 60 秒内不可再次点击
     */
    private void setTimer() {
        if (countDownTimer == null) {
            // Counts down 60,000 ms, ticking every 1,000 ms.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounding absorbs tick jitter. A first tick at about 60,000 ms rounds to 60
                    // and shows 59s, and a tick at 59,020 ms rounds to 59 and shows 58s.
                    long totalSecond = Math.round(millisUntilFinished / 1000.0);
                    setSendCodeEnabled(false, "重新发送(" + (totalSecond - 1) + "s)");
                }

                @Override
                public void onFinish() {
                    setSendCodeEnabled(true, "获取验证码");
                }
            };
        }
        // Cancelling first restarts the full 60 s when a new code is sent while a countdown is
        // already running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Text, enabled state and background change together, so the button's look always matches
     * whether it can be tapped.
     */
    private void setSendCodeEnabled(boolean enabled, String text) {
        tvSendCode.setText(text);
        tvSendCode.setEnabled(enabled);
        tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(enabled ? BG_CAN_CLICK : BG_UN_CLICK));
    }
}

/*
 * Shows the signed-in player's account details in a dialog that cannot be cancelled, and lets them
 * open a contact link, bind or unbind a phone, or change the password. The constructor inflates
 * the layout and then fills it from the current values in LoginImpl, so the text reflects login
 * state at construction time. Apart from the contact link, each tap closes this dialog before any
 * follow-up opens. The binding and password dialogs are built lazily on first use and then kept in
 * fields, so they are reused on later taps.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * Description : 悬浮框帐号绑定
 */
public class FloatAccountDialog extends BaseDialog implements View.OnClickListener {

    private final static String LAYOUT_ID = "xm_dialog_float_account";
    private final static String ID_TV_MSG = "xm_tv_float_account";
    private final static String ID_TV_BINDING_PHONE = "xm_tv_float_account_binding_phone";
    private final static String ID_TV_FORGET_PASSWORD = "xm_tv_float_account_forget_password";
    private final static String ID_TV_PHONE_INFO = "xm_tv_float_phone";
    private final static String ID_TV_QQ_INFO = "xm_tv_float_qq";
    private final static String ID_IMG_BACK = "xm_img_back";
    /**
     * Kept for building the child dialogs, which take an Activity rather than the base dialog's
     * context.
     */
    private Activity activity;
    private TextView tvMsg;//账号信息
    private TextView tvBindingPhone;//绑定手机
    private TextView tvForgetPassword;//修改
    private TextView tvPhoneInfo;//手机号信息
    private TextView tvQQInfo;//QQ信息
    private ImageView imgBack;//返回
    private BindingDialog bindingDialog;//绑定手机号弹窗
    private ResetPasswordDialog resetPasswordDialog;//修改密码弹窗
    /**
     * Contact value read in initData; onClick reuses it so the tap opens exactly the value that is
     * displayed.
     */
    private String qqInfo;

    public static final int TAG_BACK_CLICK = 4;//返回
    public static final int TAG_RESET_PASSWORD_SUCCESS = 5;//重置成功

    public FloatAccountDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvMsg = getViewByName(ID_TV_MSG);
        tvBindingPhone = getViewByName(ID_TV_BINDING_PHONE);
        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvPhoneInfo = getViewByName(ID_TV_PHONE_INFO);
        tvQQInfo = getViewByName(ID_TV_QQ_INFO);

        imgBack.setOnClickListener(this);
        tvBindingPhone.setOnClickListener(this);
        tvQQInfo.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    private void initData() {
        // The account line is always set, even when the user name is empty.
        String userName = "账号信息：" + LoginImpl.getInstance().getUserName();
        qqInfo = LoginImpl.getInstance().getVipQQ();
        // The contact row is only made visible here; when the value is empty it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(qqInfo)) {
            tvQQInfo.setVisibility(View.VISIBLE);
            String qqText = "vip_qq：" + qqInfo;
            tvQQInfo.setText(qqText);
        }
        tvMsg.setText(userName);
        // The button label depends on binding state, and onClick reads the same flag again to
        // choose between binding and unbinding.
        if (!LoginImpl.getInstance().phoneBinding()) {
            tvBindingPhone.setText("绑定手机");
        } else {
            String phone = LoginImpl.getInstance().getPhone();
            // When bound but the number is empty, the phone row is hidden and only the "解绑手机"
            // label remains.
            if (!TextUtils.isEmpty(phone)) {
                tvPhoneInfo.setVisibility(View.VISIBLE);
                tvPhoneInfo.setText("已绑手机：" + phone);
            } else {
                tvPhoneInfo.setVisibility(View.GONE);
            }
            tvBindingPhone.setText("解绑手机");
        }

    }


    @Override
    public void onClick(View view) {
        // The contact tap returns early without dismissing, so this dialog stays open behind the
        // opened app.
        if (view == tvQQInfo) {
            CommonUtils.openQQ(context, qqInfo);
            return;
        }
        // Dismissing here also covers the back image, which has no branch of its own and so only
        // closes the dialog.
        dismiss();
        if (view == tvBindingPhone) {
            boolean binding = LoginImpl.getInstance().phoneBinding();
            if (binding) {
                unBindingPhone();
            } else {
                bindingPhone();
            }
        } else if (view == tvForgetPassword) {
            getPassWordBack();
        }
    }


    /**
     * 解绑手机号
     */
    private void unBindingPhone() {
        // The cached bindingDialog field is shared with bindingPhone, so whichever of the two
        // builds it first fixes its mode for every later show.
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, BindingDialog.type_unBind, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    // The child dialog closes itself on any tag; this dialog, already dismissed,
                    // is not reopened.
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    /**
     * 绑定手机号
     */
    private void bindingPhone() {
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    private void getPassWordBack() {
        // Built once with a listener that only closes it; later taps show the same instance.
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        resetPasswordDialog.show();
    }


}

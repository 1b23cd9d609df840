/*
 * Keeps the SDK's single login session. login either posts the given parameters to the server or
 * opens the login screen when none are passed. A reply handed to loginSuccess goes through the
 * real-name check and then setLoginSuccessData, or ends in loginError. The isLoggingIn flag blocks
 * a second login until one of those two ends is reached, and login and logout both do nothing
 * until setUserCallback has registered a callback. A successful reply fills the shared user
 * fields, turns auto-login on and passes the User to the callback; logoutSuccess clears the
 * session and tells the callback.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.ui.dialog.FacePhotoDialog;
import com.brireren.sdk.ui.dialog.TipsCommonDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginImpl {

    private boolean isLoggingIn = false; // 是否正在登录
    private boolean hasLogin = false; // 是否登录

    private String userName;
    private boolean isPhoneBinding = false;
    private String phone;
    private String vipQQ;
    /**
     * Activity from the latest login call; the real-name, face photo and VIP dialogs and the
     * floating logo are all shown on it.
     */
    private Activity context;

    private UserCallBack userCallback;

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }

    /**
     * The nested holder creates the one instance the first time getInstance reads it, because the
     * JVM initializes a class only once.
     */
    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }

    private LoginImpl() {
    }

    // ==========================================================================//

    public boolean phoneBinding() {
        return this.isPhoneBinding;
    }

    public void setPhoneBinding(boolean isBind) {
        this.isPhoneBinding = isBind;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasLogin() {
        return this.hasLogin;
    }

    public String getUserName() {
        // Returns an empty string rather than null before the first login, or when the reply had
        // no user_name.
        String res = this.userName;
        if (TextUtils.isEmpty(userName)) {
            res = "";
        }
        return res;
    }


    // ==========================================================================//

    public String getVipQQ() {
        return this.vipQQ;
    }

    // 是否自动登录标记
    public boolean isAutoLogin() {
        // Read from shared preferences, false when the key was never written; setLoginSuccessData
        // writes true and logoutSuccess writes false.
        return (boolean) SpUtil.get("xm_is_auto_login", false);

    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        SpUtil.put("xm_is_auto_login", Boolean.valueOf(isAutoLogin));
    }

    public void setUserCallback(UserCallBack callBack) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = callBack;
    }


    public void login(Activity activity, Map<String, Object> paramsMap) {
        context = activity;
        LogUtils.i("sdk登录");

        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }

        // Returns without calling the callback; the flag is cleared only in setLoginSuccessData or
        // loginError.
        if (isLoggingIn) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }

        isLoggingIn = true;
        // Reset so that hasLogin() reads false for the whole attempt.
        hasLogin = false;

        if (paramsMap != null) {
            RequestHelper.loginWithParams(activity, paramsMap, new HttpCallback() {
                @Override
                public void onHttpSuccess(String response) {
                    loginSuccess(response);
                }

                @Override
                public void onHttpError(String message) {
                    loginError(message);
                }
            });
        } else {
            // With no parameters the login screen takes over, and isLoggingIn stays true until
            // loginSuccess or loginError is called.
            activity.startActivity(new Intent(activity, XMLoginActivity.class));
        }
    }

    /**
     * Only delegates to XmSubSdk; the local session state is cleared in logoutSuccess, not here.
     */
    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }

        LogUtils.i("sdk登出");
        XmSubSdk.logout(activity);
    }

    public void loginSuccess(final String data) {
        // An empty reply goes through loginError, so isLoggingIn is released and the callback
        // hears of the failure.
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
            return;
        }

        // The real-name step decides the outcome: onSuccess stores the reply, and onCancel fails
        // the login.
        RealNameImpl.getInstance().setLoginRealNameCheck(context, data, new RealNameImpl.RealNameListener() {
            @Override
            public void onSuccess() {
                setLoginSuccessData(data);
            }

            @Override
            public void onCancel() {
                loginError("未实名，不能登录");
            }
        });
    }


    /**
     * The preference flag is written only when OK is pressed, so until then the notice appears on
     * each successful login whose reply has a non-empty vip_qq.
     */
    private void showVipQQ() {
        boolean hasShowQQ = (boolean) SpUtil.get("xm_has_show_qq", false);
        if (!hasShowQQ && !TextUtils.isEmpty(vipQQ)) {

            final String msg = "尊敬的用户: \n"
                    + " \t\t\t恭喜您的充值金额已达到游戏VIP会员要求，您可以添加VIP客服QQ："
                    + vipQQ
                    + " ，享受更快速、更周到、更私密的专属一对一客服服务！";
            final TipsCommonDialog tipsCommonDialog = new TipsCommonDialog(context, msg, "温馨提示");
            tipsCommonDialog.tvOk.setText("确定");
            tipsCommonDialog.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtil.put("xm_has_show_qq", true);
                    tipsCommonDialog.dismiss();
                }
            });
            tipsCommonDialog.show();
        }
    }

    private FacePhotoDialog facePhotoDialog;

    /**
     * Shows the face photos only when the reply parses as a non-empty JSON array; the dialog is
     * kept in facePhotoDialog so that logoutSuccess can close it.
     */
    private void photoFaceShow() {
        RequestHelper.getFacePhoto(context, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() == 0) {
                        return;
                    }

                    facePhotoDialog = new FacePhotoDialog(context, jsonArray);
                    facePhotoDialog.show();
                } catch (JSONException e) {

                }
            }

            @Override
            public void onHttpError(String message) {

            }
        });
    }

    /**
     * Reached only through the real-name onSuccess. The face photo request, floating logo, event
     * count and VIP notice are all started before the flags change and the callback runs.
     */
    private void setLoginSuccessData(final String data) {

        String facePhoto = JsonUtils.getStringValue(data, "face_photo");
        // The flag is compared as the string "1"; any other value skips the request.
        if (!TextUtils.isEmpty(facePhoto) && facePhoto.equals("1")) {
            photoFaceShow();
        }

        setIsAutoLogin(true);

        String user_id = JsonUtils.getStringValue(data, "user_id");
        String sdk_flag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");

        // Only the int 1 counts as bound; a missing or other value gives false.
        isPhoneBinding = JsonUtils.getIntValue(data, "is_bind_phone") == 1;
        phone = JsonUtils.getStringValue(data, "phone");
        vipQQ = JsonUtils.getStringValue(data, "vip_qq");
        userName = JsonUtils.getStringValue(data, "user_name");
        String password = JsonUtils.getStringValue(data, "password");
        // The account is added to history only when the reply carries a password.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(userName, password);
        }

        // The User passed to the game carries just these four server values.
        User user = new User();
        user.setSdk_flag(sdk_flag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(user_id);


        if (InitImpl.getInstance().isShowLogin()) {
            FloatManager.createLogoFloatView(context);
        }

        // is_new equal to 1 is counted as a registration, and any other value as a login.
        if (JsonUtils.getIntValue(data, "is_new") == 1) {
            EventCountUtils.register(user);
        } else {
            EventCountUtils.login(user);
        }

        showVipQQ();

        LogUtils.i("登录成功");
        // Both flags change before the callback, so a login call made from onLoginSuccess passes
        // the in-progress check.
        hasLogin = true;
        isLoggingIn = false;

        UserCallBack listener = this.userCallback;
        if (listener != null) {
            listener.onLoginSuccess(user);
        }
    }

    /**
     * Clears both flags so that a new login can start. This is the end of every failure path here:
     * empty reply, real-name cancel and HTTP error.
     */
    public void loginError(String msg) {
        hasLogin = false;
        isLoggingIn = false;
        LogUtils.i("登录失败：" + msg);
        UserCallBack listener = this.userCallback;
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    /**
     * Turns auto-login off, ends the event session, and removes the floating logo and any open
     * face photo dialog before notifying the callback.
     */
    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        setIsAutoLogin(false);
        EventCountUtils.logout();
        hasLogin = false;

        FloatManager.removeLogoFloatView();

        // 隐藏人脸照片弹窗
        if (facePhotoDialog != null && facePhotoDialog.isShowing()) {
            facePhotoDialog.dismiss();
        }

        UserCallBack listener = this.userCallback;
        if (listener != null) {
            listener.onLogout();
        }
    }
}

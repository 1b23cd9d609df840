/*
 * Singleton holding the state returned by the init request: a token, whether to show the float
 * view after login, and whether more accounts may be registered. init stores the callback and
 * calls RequestHelper.getInit. On success it fills these fields, initializes XmAdManager with the
 * raw data, may show an update TipsDialog, and then reports success. Until then the getters return
 * null or the field defaults.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.config.ChannelHelper;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class InitImpl {

    private boolean hasInit = false; // 是否初始化成功
    private String token;
    private boolean isShowLogin = false; // 登录后是否显示悬浮窗
    private boolean canRegisterMore = true; // 是否可以注册更多帐号
    private InitCallback initCallback;

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }

    private InitImpl() {
    }

    public boolean hasInit() {
        return hasInit;
    }

    public String getToken() {
        return token;
    }

    public boolean isShowLogin() {
        return isShowLogin;
    }

    public boolean canRegisterMore() {
        return canRegisterMore;
    }

    /**
     * 当前包的渠道号，写在 APK 的注释里
     */
    public String getChannel() {
        return ChannelHelper.getChannelInfo();
    }

    public void init(final Activity activity, InitCallback callback) {
        LogUtils.i("sdk 初始化");
        // Kept on the instance so that the public initSuccess and initError can report later; a
        // second init call replaces the earlier callback.
        this.initCallback = callback;
        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                token = JsonUtils.getStringValue(data, "token");
                // These flags are true only for the integer 1; e.g. an is_show_login of 0 or 2
                // leaves the flag false.
                isShowLogin = JsonUtils.getIntValue(data, "is_show_login") == 1;
                canRegisterMore = JsonUtils.getIntValue(data, "can_register_more") == 1;
                XmAdManager.getInstance().init(activity, data);

                String updateUrl = JsonUtils.getStringValue(data, "update_url");
                if (!TextUtils.isEmpty(updateUrl)) {
                    // The update dialog is shown, but initialization reports success right after
                    // it without waiting for the user.
                    new TipsDialog(activity, JsonUtils.getStringValue(data, "update_msg"), updateUrl).show();
                }
                initSuccess();
            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }

    public void initSuccess() {
        hasInit = true;
        LogUtils.i("初始化成功");
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    /**
     * 已初始化成功后不再回调失败
     */
    public void initError(String msg) {
        LogUtils.i("初始化失败：" + msg);
        // hasInit is never reset here, so after one success, a later init that fails reports
        // nothing to its callback and is only logged.
        if (!hasInit && initCallback != null) {
            initCallback.onError(msg);
        }
    }
}

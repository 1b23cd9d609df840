/*
 * Forwards app lifecycle, account and payment events to the JRTTSdkHelper and GdtHelper helpers,
 * logging each account and payment event first. Not every event goes to both: logout and onPause
 * reach only JRTTSdkHelper. getChannelId asks each helper in turn, depending on which ids
 * MetaManager holds.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.other.GdtHelper;
import com.brireren.sdk.other.JRTTSdkHelper;

public class EventCountUtils {

    public static void applicationOnCreate(Context context) {
        setLog("applicationOnCreate");
        JRTTSdkHelper.applicationOnCreate(context);
        GdtHelper.initApplication(context);
    }

    public static void register(User user) {
        setLog("register");
        JRTTSdkHelper.register();
        GdtHelper.onRegister();
    }

    public static void login(User user) {
        setLog("login");
        // A null user reports an empty user id instead of failing.
        JRTTSdkHelper.login(user == null ? "" : user.getUser_id());
        GdtHelper.onLogin();
    }

    public static void logout() {
        setLog("logout");
        JRTTSdkHelper.logout();
    }

    public static void pay(PayInfo payInfo) {
        setLog("pay report-->");
        // A null PayInfo reports an amount of 0 to both helpers.
        JRTTSdkHelper.pay(payInfo == null ? 0 : payInfo.getAmount());
        GdtHelper.onPurchase(payInfo == null ? 0 : payInfo.getAmount());
    }

    /**
     * JRTTSdkHelper is asked only when a tt app id is configured, and a non-empty answer from it
     * is returned at once. Otherwise GdtHelper is asked when a GDT set id is configured; with
     * neither id configured, "" is returned. For example, a configured tt id that yields "" plus a
     * GDT set id gives the GdtHelper value.
     */
    public static String getChannelId(Context context) {
        String channelId = "";
        if (!TextUtils.isEmpty(MetaManager.instance().getTtAppId())) {
            channelId = JRTTSdkHelper.getChannelId(context);
            LogUtils.i("tt-channel:" + channelId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }

        if (!TextUtils.isEmpty(MetaManager.instance().getGDTSetId())) {
            channelId = GdtHelper.getChannelId(context);
            LogUtils.i("gdt-channel:" + channelId);
        }
        return channelId;
    }

    public static void onResume(Activity activity) {
        JRTTSdkHelper.onResume(activity);
        GdtHelper.onResume();
    }

    public static void onPause(Activity activity) {
        JRTTSdkHelper.onPause(activity);
    }

    private static void setLog(String msg) {
        LogUtils.i("Event --> " + msg);
    }
}

/*
 * Sets up the ByteDance AppLog and BDConvert SDKs from the app id in MetaManager and reports
 * register, login, logout and purchase events through GameReportHelper. applicationOnCreate
 * returns when no app id is configured or setup already finished, and only a completed setup sets
 * isInit. The event methods return early until then, while onResume and onPause forward to AppLog
 * without checking the flag.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class JRTTSdkHelper {

    private static boolean isInit;

    private static final String TAG = "ttLog";



    public static void applicationOnCreate(Context application) {
        String appId = MetaManager.instance().getTtAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (isInit) {
            return;
        }

        setLog("头条初始化");
        setLog("appId --> " + appId);
        final InitConfig config = new InitConfig(appId, "JRTT");


        // AppLog logging is enabled and routed through the ILogger below to Log.i under the ttLog
        // tag, while setLog messages go through LogUtils instead.
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(false);
        config.setLogEnable(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        config.setLogger(new ILogger() {

            @Override
            public void log(String msg, Throwable throwable) {
                Log.i(TAG, "--> " + msg);
            }
        });
        config.setEnablePlay(true);
        // Encryption and compression are set before BDConvert receives the AppLog instance and
        // before AppLog.init is called with the config.
        AppLog.setEncryptAndCompress(true);

        BDConvert.getInstance().init(application, AppLog.getInstance());
        AppLog.init(application, config);

        setLog("头条初始化完成");
        isInit = true;


    }

    private static void setLog(String msg) {
        LogUtils.i("tt --> " + msg);
    }


    public static String getChannelId(Context context) {
        return HumeSDK.getChannel(context);
    }


    public static void register() {
        if (!isInit) return;
        GameReportHelper.onEventRegister("platform", true);
        setLog("register!");
    }

    public static void login(String uid) {
        if (!isInit) return;
        // An empty uid skips both the login event and setting the user id.
        if (TextUtils.isEmpty(uid)) return;
        GameReportHelper.onEventLogin("", true);
        AppLog.setUserUniqueID(uid);
        setLog("login : " + uid);
    }


    public static void logout() {
        if (!isInit) return;
        AppLog.setUserUniqueID(null);
        setLog("logout");
    }

    public static void pay(int payCent) {
        // Integer division drops the cents: 1999 gives 19 yuan and 99 gives 0. The amount is
        // logged before the init check, so it appears even when nothing is reported.
        int realmoney = payCent / 100;
        setLog("report amount yuan-->" + realmoney);
        if (!isInit) return;
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, realmoney);
        setLog("pay : " + realmoney);
    }


    public static void onResume(Activity activity) {
        AppLog.onResume(activity);

    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);

    }


}

// Stand-in for the ByteDance AppLog (ad tracking) SDK: logs each call, to the config's logger too once started, and keeps it in EVENTS.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    private static final String TAG = "AppLog";
    private static final AppLog INSTANCE = new AppLog();

    /**
     * Every call this service was given, in order, e.g. "onEventRegister(platform, true)", "setUserUniqueID(null)".
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static volatile InitConfig config;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init(" + initConfig + ")");
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress(" + enable + ")");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID(" + id + ")");
    }

    public static void onResume(Activity activity) {
        record("onResume(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onPause(Activity activity) {
        record("onPause(" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * For the other parts of the service (GameReportHelper, BDConvert).
     */
    public static void record(String event) {
        Log.i(TAG, event);
        EVENTS.add(event);
        InitConfig c = config;
        if (c != null && c.logEnable && c.logger != null) {
            c.logger.log(event, null);
        }
    }
}

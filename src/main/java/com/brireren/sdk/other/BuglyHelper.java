/*
 * Reads a crash-reporting app id from MetaManager and, when it is present, starts Bugly
 * CrashReport with the application context. Both the skip and the start are logged under the tag
 * bugly.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.brireren.sdk.config.MetaManager;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {

    /**
     * Starts Bugly crash reporting with bugly_app_id from XMConfig. Without that id it does
     * nothing.
     */
    public static void init(Activity activity) {
        String appId = MetaManager.instance().getStringValue("bugly_app_id");
        if (TextUtils.isEmpty(appId)) {
            setLog("not bugly, no param");
            return;
        }
        setLog("bugly_app_id = " + appId);
        // The false argument is CrashReport's debug-mode flag; the application context is passed
        // so the reporter does not hold the Activity.
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
    }

    private static void setLog(String text) {
        Log.d("bugly", text);
    }
}

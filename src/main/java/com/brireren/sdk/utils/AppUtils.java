/*
 * App-level helpers that read through XMApplication's context: the context itself and the host
 * app's version name.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brireren.sdk.XMApplication;

public class AppUtils {

    public static Context getContext() {
        return XMApplication.getContext();
    }

    /**
     * 获取游戏版本名，读取失败返回空串
     */
    public static String getVersionName() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getVersionName error: " + e.getMessage());
            // Gives an empty string rather than null, so callers can append the result without a
            // null check.
            return "";
        }
    }
}

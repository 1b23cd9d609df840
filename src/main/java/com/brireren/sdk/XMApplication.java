/*
 * Keeps the application Context in a static field, which is null until onCreate runs, and passes
 * itself to EventCountUtils during startup.
 */
package com.brireren.sdk;

import android.app.Application;
import android.content.Context;

import com.brireren.sdk.utils.EventCountUtils;

/**
 * sdk Application，保存全局 Context 并初始化统计
 */
public class XMApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        EventCountUtils.applicationOnCreate(this);
    }
}

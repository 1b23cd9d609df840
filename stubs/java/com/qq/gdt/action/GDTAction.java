// Stand-in for the Tencent ad-tracking (GDT) SDK: logs each call and keeps it in EVENTS.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    private static final String TAG = "GDTAction";

    /**
     * Every call this service was given, in order, e.g. "start()", "onRegister(xm, true)".
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String secretKey, ChannelType channel, String channelId) {
        // 密钥不写进日志
        record("init(" + userActionSetId + ", " + channel + ", " + channelId + ")");
    }

    public static void start() {
        record("start()");
    }

    public static void logAction(String action) {
        record("logAction(" + action + ")");
    }

    static void record(String event) {
        Log.i(TAG, event);
        EVENTS.add(event);
    }
}

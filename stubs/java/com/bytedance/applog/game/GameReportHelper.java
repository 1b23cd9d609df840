// Stand-in for the ByteDance AppLog SDK's game events: each goes to AppLog.EVENTS.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Each event is only recorded through AppLog; unlike the real SDK, nothing is reported.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister(" + method + ", " + success + ")");
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("onEventLogin(" + method + ", " + success + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("onEventPurchase(" + type + ", " + name + ", " + id + ", " + num + ", " + channel
                + ", " + currency + ", " + success + ", " + amount + ")");
    }
}

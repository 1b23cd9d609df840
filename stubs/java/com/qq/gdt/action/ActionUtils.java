// Stand-in for the Tencent ad-tracking (GDT) SDK's standard actions: each goes to GDTAction.EVENTS.
package com.qq.gdt.action;

/**
 * Actions are only recorded in GDTAction.EVENTS; unlike the real SDK, nothing is reported.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.record("onRegister(" + method + ", " + success + ")");
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.record("onLogin(" + method + ", " + success + ")");
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean success) {
        GDTAction.record("onPurchase(" + contentType + ", " + contentName + ", " + contentId + ", " + contentNumber
                + ", " + paymentChannel + ", " + currency + ", " + value + ", " + success + ")");
    }
}

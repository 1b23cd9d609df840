/*
 * Wraps the GDTAction tracking SDK. initApplication reads the set id and secret key from
 * MetaManager, initializes the SDK with the app id, sets the shared isInit flag and starts it, and
 * every reporting method returns early until that flag is set.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.brireren.sdk.config.MetaManager;

public class GdtHelper {

    private static boolean isInit;


    public static void initApplication(Context application) {
        setLog("initApplication");
        String gdtId = MetaManager.instance().getStringValue("gdt_set_id");
        String gdtKey = MetaManager.instance().getStringValue("gdt_secret_key");
        // Without both values the flag stays false, so start, onResume and the event reports all
        // return early.
        if (TextUtils.isEmpty(gdtId) || TextUtils.isEmpty(gdtKey)) {
            setLog("not gdt, no param");
            return;
        }
        setLog("gdt_set_id = " + gdtId);
        String appId = MetaManager.instance().getAppId();
        // The flag is set only after init returns, and start runs right away so the SDK is started
        // as part of initialization.
        GDTAction.init(application, gdtId, gdtKey, ChannelType.CHANNEL_TENCENT, appId);
        isInit = true;
        start();
    }


    public static void start() {
        if (!isInit) return;
        setLog("start");
        GDTAction.start();
    }

    public static void onResume() {
        if (!isInit) return;
        setLog("onResume");
        GDTAction.logAction("START_APP");
    }

    /**
     * Reads the channel through ChannelReaderUtil and does not depend on isInit.
     */
    public static String getChannelId(Context context) {
        return ChannelReaderUtil.getChannel(context);
    }


    public static void onRegister() {
        if (!isInit) return;
        setLog("onRegister");
        ActionUtils.onRegister("xm", true);
    }

    public static void onLogin() {
        if (!isInit) return;
        setLog("onLogin");
        ActionUtils.onLogin("xm", true);
    }


    /**
     * payMoneyFen is passed unchanged as the amount with currency CNY, so 1999 reports 1999 fen;
     * the other purchase fields are empty strings and the count is 1.
     */
    public static void onPurchase(int payMoneyFen) {
        if (!isInit) return;
        setLog("onPurchase" + payMoneyFen);
        ActionUtils.onPurchase("", "", "", 1, "", "CNY", payMoneyFen, true);
    }


    private static void setLog(String text) {
        Log.d("gdt", text);
    }

}

/*
 * Starts a WeChat app payment from a JSON string holding the prepay fields for one order.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class WeChatPayHelper {

    /**
     * Holds the appid from the most recent pay call, or null before the first one.
     */
    public static String APP_ID = null;

    public static void pay(Activity activity, String data) {
        LogUtils.i("微信支付");
        String appId = JsonUtils.getStringValue(data, "appid");
        LogUtils.i("appId: " + appId);
        APP_ID = appId;
        // The API object is created and registered with the appid read from the same JSON, so each
        // order supplies its own app id.
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(activity, appId);
        iWxApi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;                  //微信app appid
        request.partnerId  = JsonUtils.getStringValue(data, "partnerid");
        request.prepayId  = JsonUtils.getStringValue(data, "prepayid");
        request.nonceStr  = JsonUtils.getStringValue(data, "noncestr");
        request.timeStamp = JsonUtils.getStringValue(data, "timestamp");
        request.packageValue =JsonUtils.getStringValue(data, "package");
        request.sign = JsonUtils.getStringValue(data, "sign");
        request.extData			= "app data";
        // The payment outcome is not returned from this method.
        iWxApi.sendReq(request);
    }
}

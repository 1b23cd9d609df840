// Stand-in for the Alipay SDK's pay task: no Alipay here, so every payment comes back unpaid (6001) unless a test calls setPayResult(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";

    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: true makes the following payments succeed (9000), false (the default) leaves them unpaid (6001).
     */
    public static void setPayResult(boolean paid) {
        PayTask.paid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", "{\"order_info\":" + JSONObject.quote(orderInfo) + ",\"code\":\"10000\",\"msg\":\"Success\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        Log.i(TAG, "payV2 " + orderInfo + " -> " + result.get("resultStatus"));
        return result;
    }
}

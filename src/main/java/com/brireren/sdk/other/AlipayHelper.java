/*
 * Runs an Alipay payment for a signed order string on a new background thread, since PayTask.payV2
 * blocks until the payment flow ends, then reports the outcome to a PayCallBack on the activity's
 * UI thread. Status codes 9000 and 8000 both count as success; any other status, including a
 * missing one, goes to onError with the memo text.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.callback.PayCallBack;

import java.util.Map;

public class AlipayHelper {


    public static void pay(final Activity context, final String orderInfo, final PayCallBack payCallback) {
        // An empty or null order returns at once, without starting the payment or calling the
        // callback.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                String resultInfo = result.get("memo");

                String resultStatus = result.get("resultStatus");

                // TextUtils.equals accepts a null status, which then falls to the error branch.
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                    if (payCallback != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onSuccess();
                            }
                        });
                    }
                } else {
                    if (payCallback != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onError(resultInfo);
                            }
                        });
                    }
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

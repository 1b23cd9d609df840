// Stand-in for the WeChat open SDK's factory: WeChat is not installed here, so requests are not sent (unpaid); results WeChat would send back are read from the intent (BaseResp.EXTRA_ERR_CODE / EXTRA_ERR_STR).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(appId);
    }

    private static class WXApi implements IWXAPI {

        private String appId;

        WXApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                Log.i(TAG, "handleIntent: no WeChat answer in the intent");
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
            Log.i(TAG, "handleIntent: errCode " + resp.errCode + " " + resp.errStr);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // This always returns false and opens nothing, whereas the real SDK hands the request
            // to the WeChat app; results come only from intents given to handleIntent.
            Log.i(TAG, "sendReq (appId " + appId + "): WeChat is not installed, nothing is paid");
            return false;
        }
    }
}

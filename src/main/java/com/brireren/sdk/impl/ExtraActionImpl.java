/*
 * Dispatches a numeric operation code to a RequestHelper call and adapts the HTTP result into an
 * ExtraActionCallback, echoing the code with every result. Code 98 ignores the data map, and code
 * 99 sends the map as a JSON string. Any other code fails at once without sending a request.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者自定义接口：98 获取游戏基本信息，99 上报角色行为
 */
public class ExtraActionImpl {

    public static final int CODE_PLATFORM_INFO = 98;
    public static final int CODE_ROLE_BEHAVIOR = 99;

    public static ExtraActionImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static ExtraActionImpl mInstance = new ExtraActionImpl();
    }

    private ExtraActionImpl() {
    }

    public void setAction(Activity activity, final int code, Map<String, Object> data, final ExtraActionCallback callback) {
        // onHttpStart and onHttpEnd stay as no-ops. callback must be non-null, because every
        // branch below eventually calls it.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                callback.onSuccess(code, response);
            }

            @Override
            public void onHttpError(String msg) {
                callback.onError(code, msg);
            }
        };
        if (code == CODE_PLATFORM_INFO) {
            RequestHelper.getPlatformInfo(activity, httpCallback);
        } else if (code == CODE_ROLE_BEHAVIOR) {
            // A null map becomes an empty object, so the behavior sent is "{}" instead of the call
            // failing.
            String behavior = new JSONObject(data == null ? new HashMap<String, Object>() : data).toString();
            RequestHelper.setRoleBehavior(activity, behavior, httpCallback);
        } else {
            // Reported synchronously on the caller's thread, unlike the HTTP results, which arrive
            // later on the main thread.
            callback.onError(code, "不支持的操作码：" + code);
        }
    }
}

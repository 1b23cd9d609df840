/*
 * Application class that lets the game swap in its own SDK app id and key at runtime.
 * setCustomConfig stores both in static fields and, when neither is empty, uses reflection on the
 * SDK's MetaManager singleton. It replaces that object's sdkInfoContent with a JSON object holding
 * the pair and nulls its cached appId and appKey. setCustomConfig works only after onCreate has
 * set instance, and its own doc asks for it to be called before SDK init. MultiDex is installed as
 * soon as the base context is attached.
 */
package com.prireno.unitylechen;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.brireren.sdk.XMApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySDKApplication extends XMApplication {
    private static final String PREFS_NAME = "SDKConfig";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";

    /**
     * Set in onCreate and null before it. setCustomConfig checks it so that an early call is
     * logged and ignored.
     */
    private static UnitySDKApplication instance;

    private static String customAppId = "";
    private static String customAppKey = "";

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // 暂时不修改配置，等 Unity 设置
        Log.d("UnitySDK", "SDK Application initialized");
    }

    /**
     * 从 Unity 设置配置（必须在 SDK 初始化前调用）
     */
    public static void setCustomConfig(String appId, String appKey) {
        // On this early return, the given id and key are not stored either.
        if (instance == null) {
            Log.e("SDKConfig", "Application instance not available");
            return;
        }

        customAppId = appId;
        customAppKey = appKey;

        // 立即应用配置
        instance.applyCustomConfig();

        Log.d("SDKConfig", "配置已设置: " + appId);
    }

    private void applyCustomConfig() {
        // An empty id or key is still stored in the static fields, but MetaManager is left
        // unchanged.
        if (customAppId.isEmpty() || customAppKey.isEmpty()) {
            return;
        }

        // 通过反射修改 MetaManager 配置
        updateMetaManager();
    }

    private void updateMetaManager() {
        try {
            Class<?> metaClass = Class.forName("com.brireren.sdk.config.MetaManager");

            // 获取单例实例
            Method instanceMethod = metaClass.getDeclaredMethod("instance");
            instanceMethod.setAccessible(true);
            Object metaInstance = instanceMethod.invoke(null);

            // 创建新的配置JSON
            String configJson = createConfigJson();

            // 修改 sdkInfoContent 字段
            Field infoField = metaClass.getDeclaredField("sdkInfoContent");
            infoField.setAccessible(true);
            // The fields are changed one after another. If a later lookup fails, for example a
            // missing appKey field, the earlier changes stay in place and the error is only
            // logged.
            infoField.set(metaInstance, configJson);

            // 清空现有的 appId 和 appKey，让它们重新加载
            Field appIdField = metaClass.getDeclaredField("appId");
            appIdField.setAccessible(true);
            appIdField.set(metaInstance, null);

            Field appKeyField = metaClass.getDeclaredField("appKey");
            appKeyField.setAccessible(true);
            appKeyField.set(metaInstance, null);

            Log.d("Reflection", "成功修改 MetaManager 配置");
            Log.d("Config", "新配置: " + configJson);

        } catch (Exception e) {
            // Any reflection problem, such as a missing class, method or field, or an access
            // failure, is caught here and only logged.
            Log.e("Reflection", "修改 MetaManager 配置失败", e);
        }
    }

    private String createConfigJson() {
        try {
            JSONObject json = new JSONObject();
            // For example, the id "abc" and the key "k1" give {"appId":"abc","appKey":"k1"}.
            json.put("appId", customAppId);
            json.put("appKey", customAppKey);
            return json.toString();
        } catch (JSONException e) {
            Log.e("Config", "创建 JSON 失败", e);
            // On failure the empty string is returned, and updateMetaManager writes it into
            // sdkInfoContent as is.
            return "";
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached and before onCreate runs,
        // so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }
}

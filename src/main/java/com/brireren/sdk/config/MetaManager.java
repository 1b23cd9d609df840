/*
 * A lazily created singleton that reads two assets files once: XMConfig for app identity values
 * and XMSDKConfig for host settings. It answers key lookups on them through JsonUtils. getAppKey
 * and getTtAppId cache a non-null result; the other getters look up their value on every call, and
 * getAppId first tries the channel id.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

import com.brireren.sdk.XMApplication;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

/**
 * Easy Config Manager Class
 */
public class MetaManager {
    private static final String LOCAL_FILE_NAME = "XMConfig";
    private static final String LOCAL_CONFIG_FILE_NAME = "XMSDKConfig";
    private static final String STR_APP_ID = "appId";
    private static final String STR_APP_KEY = "appKey";
    private static final String STR_TT_APP_ID = "ttAppId";
    private static final String STR_HOST = "host";
    private static final String STR_HOST_KEYS = "host_keys";
    private static final String STR_U_KEY = "u_key";

    private static MetaManager metaManager;
    private String appId=null, appKey=null,ttAppId=null;
    private String sdkInfoContent;
    private String sdkConfig;

    /**
     * Both files are read once at construction; a missing file leaves its field null for the
     * process lifetime.
     */
    private MetaManager() {
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
        sdkConfig = MetaConfig.getConfigContent(LOCAL_CONFIG_FILE_NAME);
    }

    /**
     * double lock
     *
     * @return Single Instance Object
     */
    public static MetaManager instance() {
        // The whole method is synchronized on the class, so the first call constructs the instance
        // exactly once even across threads.
        synchronized (MetaManager.class) {
            if (metaManager == null) {
                synchronized (MetaManager.class) {
                    if (metaManager == null) {
                        metaManager = new MetaManager();
                    }
                }
            }
            return metaManager;
        }
    }

    public String getHost() {
        return JsonUtils.getStringValue(sdkConfig, STR_HOST);
    }
    public String getStrHostKeys() {
        return JsonUtils.getStringValue(sdkConfig, STR_HOST_KEYS);
    }

    public String getStrUKey() {
        return JsonUtils.getStringValue(sdkConfig, STR_U_KEY);
    }

    public String getAppId() {
        // Not cached: each call re-reads the channel id, which takes precedence, and falls back to
        // "appId" in XMConfig only when that is empty.
        appId =EventCountUtils.getChannelId(XMApplication.getContext());
        if(TextUtils.isEmpty(appId)){
            appId=JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i("appId:"+appId);
        }
        return appId;
    }

    public String getAppKey() {
        // Only a non-null result is cached; a null result is looked up again on the next call.
        if(appKey==null){
            appKey=JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
            // A non-empty key is logged as ***; an empty or null key is logged as it is.
            LogUtils.i("appKey:"+(TextUtils.isEmpty(appKey) ? appKey : "***"));
        }
        return appKey;
    }
    public String getTtAppId(){
        if(ttAppId==null){
            ttAppId = JsonUtils.getStringValue(sdkInfoContent, STR_TT_APP_ID);
            LogUtils.i("ttAppId:"+ttAppId);
        }
        return ttAppId;
    }
    public String getGDTSetId() {
        return getStringValue("gdt_set_id");
    }

    /**
     * 广点通
     * @return 密钥
     */
    public String getGDTSecretKey() {
        // instance() returns this same singleton, so this equals calling getStringValue directly.
        return instance().getStringValue("gdt_secret_key");
    }
    /**
     * Null or empty values are mapped to "", so callers never receive null.
     */
    public String getStringValue(String key){
        String value = JsonUtils.getStringValue(sdkInfoContent, key);
        if(TextUtils.isEmpty(value)){
            return "";
        }

        return value;
    }
}

// Stand-in for the WindMill ad SDK's entry point: keeps the settings and reports a successful start on the main looper.
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WindMillAd {

    private static final String TAG = "WindMillAd";
    private static final WindMillAd INSTANCE = new WindMillAd();

    private boolean adult;
    private boolean personalized;
    private boolean debug;

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);
    }

    private WindMillAd() {
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void startWithAppId(Context context, String appId, final WindMillAdInitListener listener) {
        if (debug) {
            Log.d(TAG, "start appId " + appId + ", adult " + adult + ", personalized " + personalized);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        });
    }
}

// Stand-in for the WindMill ad SDK's reward video: loading makes it ready, showing plays start, end, reward and close; callbacks come on the main looper.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class WMRewardAd {

    private static final String TAG = "WMRewardAd";
    private static final int ERROR_NO_PLACEMENT = 600001;
    private static final int ERROR_NOT_READY = 600002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        Log.d(TAG, "loadAd " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            post(new Callback() {
                @Override
                public void call(WMRewardAdListener l) {
                    l.onVideoAdLoadError(new WindMillError(ERROR_NO_PLACEMENT, "placement id is empty"), placementId);
                }
            });
            return;
        }
        post(new Callback() {
            @Override
            public void call(WMRewardAdListener l) {
                ready = true;
                l.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public void show(Activity activity, Map<String, String> options) {
        final String placementId = request.getPlacementId();
        if (!ready) {
            Log.d(TAG, "show: not ready " + placementId);
            post(new Callback() {
                @Override
                public void call(WMRewardAdListener l) {
                    l.onVideoAdPlayError(new WindMillError(ERROR_NOT_READY, "ad is not ready"), placementId);
                }
            });
            return;
        }
        Log.d(TAG, "show " + placementId);
        // 一条广告只能播放一次
        ready = false;
        final AdInfo adInfo = new AdInfo();
        post(new Callback() {
            @Override
            public void call(WMRewardAdListener l) {
                l.onVideoAdPlayStart(adInfo);
            }
        });
        post(new Callback() {
            @Override
            public void call(WMRewardAdListener l) {
                l.onVideoAdPlayEnd(adInfo);
            }
        });
        post(new Callback() {
            @Override
            public void call(WMRewardAdListener l) {
                l.onVideoRewarded(adInfo, new WMRewardInfo());
            }
        });
        post(new Callback() {
            @Override
            public void call(WMRewardAdListener l) {
                l.onVideoAdClosed(adInfo);
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy " + request.getPlacementId());
        ready = false;
        listener = null;
    }

    private interface Callback {
        void call(WMRewardAdListener l);
    }

    /**
     * Runs the callback on the main looper, unless the ad has been destroyed by then.
     */
    private void post(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.call(listener);
                }
            }
        });
    }
}

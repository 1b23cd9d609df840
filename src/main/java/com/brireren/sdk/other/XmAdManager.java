/*
 * Gates and shows rewarded video ads through AdManager using placement settings from the open info
 * JSON, and reports click and reward behaviour to the server through RequestHelper. init decides
 * whether ad settings are present and, if so, initializes AdManager and its video placement; hasAd
 * needs both that flag and AdManager's own readiness. showAd throttles requests with a timestamp
 * kept in SpUtil, reports the click, and only then shows the ad, relaying reward, close and load
 * errors to the caller.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.ad.AdRewardListener;
import com.brireren.sdk.callback.AdPlayCallback;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class XmAdManager {

    private static final String AD_CLICK = "click";
    private static final String AD_REWARD = "reward";

    /**
     * Set only by init, and false until init runs.
     */
    private boolean xmHasAd = false;


    private static class SingletonHolder {
        public static final XmAdManager INSTANCE = new XmAdManager();
    }

    public static XmAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public boolean hasAd() {
        return xmHasAd && AdManager.hasAd();
    }

    public void init(Activity activity, String openInfo) {
        // The keys are read from the JSON object nested under ad_params; if any of the three is
        // empty, AdManager is not initialized.
        String adParams = JsonUtils.getStringValue(openInfo, "ad_params");
        String placementId = JsonUtils.getStringValue(adParams, "topon_placementId");
        String appId = JsonUtils.getStringValue(adParams, "toponAppId");
        String appKey = JsonUtils.getStringValue(adParams, "toponAppKey");
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            xmHasAd = false;
        } else {
            xmHasAd = true;
            AdManager.init(activity, appId, appKey);
            AdManager.videoAdInit(activity, placementId);
        }
    }

    private void setShowAdTime() {
        SpUtil.put("xm_ad_show", System.currentTimeMillis());
    }

    private boolean canShowAgain() {
        // The stored value is cast to Long, so this key must only ever hold a long; the default 0
        // on first use makes the gap huge and allows the ad.
        long lastTime = (Long) SpUtil.get("xm_ad_show", 0L);
        long currentTime = System.currentTimeMillis();
        long betweenTime = currentTime - lastTime;
        // Integer division means at least 3000 ms must pass: a 2999 ms gap gives 2 and is refused,
        // while 3000 ms gives 3 and is allowed.
        return (betweenTime / 1000) > 2;
    }

    public void showAd(final Activity activity, final String position, final AdPlayCallback adPlayCallback) {


        if (!canShowAgain()) {
            ToastUtil.showShort("广告点击过于频繁，稍后再试");
            return;
        }
        // The timestamp is stored before the click report, so a failed report still starts the
        // throttle window.
        setShowAdTime();
        // The ad is shown only after the click report succeeds. On error only a toast appears, and
        // adPlayCallback is not called.
        reportAd(activity, AD_CLICK, position, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                AdManager.showAd(activity, new AdRewardListener() {
                    @Override
                    public void onAdReward() {
                        // AdManager callbacks are moved to the UI thread before adPlayCallback is
                        // called. adPlayCallback must not be null.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adPlayCallback.onAdReward();
                                // The reward report passes a null callback, so its outcome is
                                // ignored.
                                reportAd(activity, AD_REWARD, position, null);
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adPlayCallback.onAdClose();
                            }
                        });
                    }


                    @Override
                    public void onLoadAdError(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error message from AdManager is not passed on; the caller
                                // only learns that loading failed.
                                adPlayCallback.onAdLoadError();
                            }
                        });
                    }
                });
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });

    }

    private void reportAd(Activity activity, String type, String position, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("position", position);
        // type is either click or reward, and position is the caller's label passed through
        // unchanged.
        RequestHelper.setAdBehavior(activity, params, callback);
    }
}

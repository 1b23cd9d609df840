/*
 * Rewarded-ad callback for three events: reward granted, ad closed, or loading failed with a
 * message.
 */
package com.brireren.sdk.ad;

/**
 * 激励视频回调
 */
public interface AdRewardListener {
    void onAdReward();

    void onAdClose();

    void onLoadAdError(String msg);
}

/*
 * Base class with empty ad hooks, so a subclass overrides only the events it needs.
 */
package com.brireren.sdk.callback;

/**
 * 广告回调，只需重写关心的方法
 */
public class AdPlayCallback {
    public void onAdReward() {
    }

    public void onAdClose() {
    }

    public void onAdLoadError() {
    }
}

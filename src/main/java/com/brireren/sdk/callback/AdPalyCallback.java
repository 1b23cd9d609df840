/*
 * Single-method ad callback, fired once the reward for watching has been granted.
 */
package com.brireren.sdk.callback;

/**
 * 旧广告回调，奖励发放时回调
 */
public interface AdPalyCallback {
    void onAdFinish();
}

/*
 * Initialization outcome; InitImpl stops reporting errors to it once initialization has succeeded.
 */
package com.brireren.sdk.callback;

/**
 * 初始化回调
 */
public interface InitCallback {
    void onSuccess();

    void onError(String errorMsg);
}

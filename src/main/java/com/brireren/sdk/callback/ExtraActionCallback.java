/*
 * Result of ExtraActionImpl.setAction; it echoes the operation code along with either the response
 * data or an error message.
 */
package com.brireren.sdk.callback;

/**
 * 自定义接口回调
 */
public interface ExtraActionCallback {
    void onSuccess(int code, String data);

    void onError(int code, String msg);
}

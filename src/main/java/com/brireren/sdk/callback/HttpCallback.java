/*
 * XmRequest calls onHttpStart, then onHttpEnd, and then either onHttpSuccess or onHttpError.
 */
package com.brireren.sdk.callback;

/**
 * 网络请求回调，全部在主线程回调
 */
public abstract class HttpCallback {
    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}

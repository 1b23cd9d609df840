/*
 * Shows a short toast with the application context. It posts to the main looper so any thread may
 * call it, which means the toast appears on a later main-loop pass even when the caller is already
 * on the main thread.
 */
package com.brireren.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 可在任意线程调用，切到主线程显示
     */
    public static void showShort(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows a plain full-screen view in the color the subclass returns and, after a fixed delay on the
 * main thread, calls the subclass's onLoadingFinish. onCreate posts the delayed task and onDestroy
 * removes it. The task itself also skips the callback once the activity is finishing, so the
 * callback runs at most once per instance and not after the activity closes.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * 启动界面：整屏显示 getBackgroundColor() 的颜色，稍等片刻后回调 onLoadingFinish()
 */
public abstract class XMSplashActivity extends Activity {

    // 启动界面停留时长（毫秒）
    private static final long SPLASH_DELAY = 1500;

    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    private final Runnable loadingFinish = new Runnable() {
        @Override
        public void run() {
            // 界面已关闭时不再回调
            if (!isFinishing()) {
                onLoadingFinish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splashView = new View(this);
        splashView.setBackgroundColor(getBackgroundColor());
        setContentView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same Runnable instance is posted here and removed in onDestroy, so removal only
        // works because the field is shared.
        splashHandler.postDelayed(loadingFinish, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the task before super.onDestroy stops a pending callback from reaching a
        // destroyed activity.
        splashHandler.removeCallbacks(loadingFinish);
        super.onDestroy();
    }

    /**
     * 启动界面加载完成
     */
    public abstract void onLoadingFinish();

    /**
     * 启动界面背景颜色（ARGB）
     */
    public abstract int getBackgroundColor();
}

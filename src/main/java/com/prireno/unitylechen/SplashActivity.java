/*
 * Splash screen built on XMSplashActivity. When the base class reports that loading is done, it
 * starts UnityMainActivity and finishes itself, so Back cannot return to the splash. It also gives
 * the base class an opaque black background.
 */
package com.prireno.unitylechen;

import android.content.Intent;
import android.os.Bundle;

import com.brireren.sdk.ui.XMSplashActivity;

public class SplashActivity extends XMSplashActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 启动界面加载动画完成后回调方法
     */
    @Override
    public void onLoadingFinish() {
        // 创建跳转到游戏主 Activity 的意图
        Intent intent = new Intent(SplashActivity.this, com.prireno.unitylechen.UnityMainActivity.class);

        // 启动游戏主 Activity
        startActivity(intent);

        // 结束当前启动活动，防止用户返回到启动界面
        finish();
    }

    /**
     * 获取启动界面背景颜色（ARGB格式）
     *
     * @return 颜色值 0xAARRGGBB，例如黑色为 0xFF000000
     */
    @Override
    public int getBackgroundColor() {
        // The alpha byte 0xFF makes the colour fully opaque, and the zero RGB bytes make it black.
        return 0xFF000000;
    }
}

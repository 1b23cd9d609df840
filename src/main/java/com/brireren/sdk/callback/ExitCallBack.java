/*
 * Exit callbacks; ExitImpl's exit dialog calls onSdkExit when the TAG_RIGHT button is tapped.
 */
package com.brireren.sdk.callback;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {
    void onGameExit();

    void onSdkExit();
}

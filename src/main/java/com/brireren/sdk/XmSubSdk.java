package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.LogUtils;

/**
 * sdk 功能实现类，所有功能便于管理都在这里啦√(~ ￣▽￣)~*
 *
 */
public class XmSubSdk {
    /**
     * 初始化接口实现
     *
     * @param activity
     */
    public static void init(Activity activity) {
        // Reports init to InitImpl at once, with no sub-SDK work.
        LogUtils.i("sdk 初始化 ");
        InitImpl.getInstance().initSuccess();
        InitImpl.getInstance().initError("");
    }


    /**
     * 登录接口实现
     *
     * @param activity
     */
    public static void login(Activity activity) {
        // Reports login to LoginImpl at once, with a null result.
        LoginImpl.getInstance().loginSuccess(null);
        LoginImpl.getInstance().loginError("");
    }

    /**
     * 注销登录接口实现
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Reports logout success at once, with no sub-SDK work.
        LoginImpl.getInstance().logoutSuccess();
    }

    /**
     * 角色上传接口实现
     *
     * @param type     上传类型 createRole-创建角色 enterServer-进入游戏 levelUp-升级
     * @param roleInfo 角色信息
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        // This and the lifecycle hooks below only log their own name. XmSdk forwards each matching
        // call here.
        LogUtils.i("onCreate");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onStart(Activity activity) {
        LogUtils.i("onStart");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {
        LogUtils.i("onRestart");
    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        LogUtils.i("onResume");
    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        LogUtils.i("onPause");
    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onStop(Activity activity) {
        LogUtils.i("onStop");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        LogUtils.i("onDestroy");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivityResult");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param intent
     */
    public static void onNewIntent(Intent intent) {
        LogUtils.i("onNewIntent");

    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param outState
     */
    public static void onSaveInstanceState(Bundle outState) {
        LogUtils.i("onSaveInstanceState");
    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param savedInstanceState
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i("onRestoreInstanceState");
    }

    /**
     * 生命周期代码 子SDK实现
     *
     * @param newConfig
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i("onConfigurationChanged");
    }

    /**
     * 生命周期代码 子SDK实现
     */
    public static void onBackPressed() {
        LogUtils.i("onBackPressed");
    }

    /**
     * 申请权限结果的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; the permission result is not passed on.
        LogUtils.i("onRequestPermissionsResult");
    }
}

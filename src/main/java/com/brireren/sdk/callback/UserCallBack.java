/*
 * Notifications for login success, login failure and logout; a successful login delivers a User.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

/**
 * 登录、登出回调
 */
public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String error);

    void onLogout();
}

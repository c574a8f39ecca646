/*
 * Login-state callbacks; only onLoginSuccess is required, while the error, start, cancel,
 * user-info and password-reset hooks default to doing nothing.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 登录状态监听
 */
public interface LoginStateListener extends BaseListener {
    void onLoginSuccess(UserDataBean data);
    default void onLoginError(int code) {}
    default void onLoginStart() {}
    default void onLoginCancel() {}
    default void onUserInfo(UserDataBean userData) {}
    default void onPasswordReset(UserDataBean userData) {}
}

/*
 * Logs in again with a saved token and reports to the listener.
 */
package com.brabevel;

/**
 * 自动登录接口
 */
public interface AccountService {
    void loginByToken(String token, LoginStateListener listener);
}

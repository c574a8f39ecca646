/*
 * Registration contract for a named account with a password, or for a guest account, answered
 * through LoginAuthListener.
 */
package com.brabevel;

/**
 * 注册接口
 */
public interface RegisterApi {
    void register(String account, String pwd, LoginAuthListener listener);

    void registerGuest(LoginAuthListener listener);
}

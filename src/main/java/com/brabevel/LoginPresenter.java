/*
 * Password, SMS code, token and third-party login, plus sending SMS codes and resetting passwords.
 * Each call reports its outcome to a LoginStateListener.
 */
package com.brabevel;

/**
 * 登录接口
 */
public interface LoginPresenter {
    void loginWithPassword(String account, String pwd, LoginStateListener listener);

    void loginWithSmsCode(String mobile, String code, LoginStateListener listener);

    void loginWithToken(String token, LoginStateListener listener);

    void loginThirdParty(String code, String state, String type, LoginStateListener listener);

    void sendSmsCode(String mobile, String type, LoginStateListener listener);

    void resetPassword(String mobile, String pwd, String code, LoginStateListener listener);
}

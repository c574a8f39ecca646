/*
 * Declares the account operations, each answering through a callback instead of a return value:
 * guest and named registration, login by password, SMS code, access token or OAuth, SMS sending
 * and password reset.
 */
package com.brabevel;

/**
 * 账号接口
 */
public interface AccountApi {
    void registerGuest(RegisterCallback callback);

    void registerAccount(String account, String pwd, RegisterCallback callback);

    void loginByPassword(String account, String pwd, AuthCallback callback);

    void loginByMobileCode(String mobile, String code, AuthCallback callback);

    void loginByAccessToken(String token, AuthCallback callback);

    void loginByOAuth(String code, String state, String oauth, AuthCallback callback);

    void sendSmsCode(String mobile, String type, AuthCallback callback);

    void resetPassword(String mobile, String pwd, String code, AuthCallback callback);
}

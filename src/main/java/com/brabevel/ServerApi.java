/*
 * Account-management calls keyed by the session token, each answered through UserCallback. They
 * bind, verify or change a mobile number with an SMS code, set a password, submit a real-name
 * identity check and run a typed user check; changeMobile also carries a unique code and the old
 * number.
 */
package com.brabevel;

/**
 * 用户信息接口
 */
public interface ServerApi {
    void bindMobile(String token, String mobile, String code, UserCallback callback);

    void setPassword(String token, String pwd, UserCallback callback);

    void verifyMobile(String token, String mobile, String code, UserCallback callback);

    void verifyIdentity(String token, String idCard, String name, UserCallback callback);

    void checkUser(String token, String type, UserCallback callback);

    void changeMobile(String token, String mobile, String code, String uniqueCode, String oldMobile, UserCallback callback);
}

/*
 * Real-name verification, phone binding and rebinding, and password change, each reported to a
 * UserEventListener.
 */
package com.brabevel;

/**
 * 账号信息修改接口（实名、绑定/换绑手机、修改密码）
 */
public interface VerifyPresenter {
    void verifyIdentity(String token, String idCard, String name, UserEventListener listener);

    void bindPhone(String token, String mobile, String code, UserEventListener listener);

    void changePassword(String token, String pwd, UserEventListener listener);

    void verifyPhone(String token, String mobile, String code, UserEventListener listener);

    void changePhone(String token, String mobile, String code, String uniqueCode, String oldMobile, UserEventListener listener);
}

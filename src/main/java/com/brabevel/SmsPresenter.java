/*
 * Sends an SMS code of a given type to a mobile number.
 */
package com.brabevel;

/**
 * 验证码接口
 */
public interface SmsPresenter {
    void sendSmsCode(String mobile, String type, LoginStateListener listener);
}

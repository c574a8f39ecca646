/*
 * Callback interface for account events such as real-name checks, phone binding and rebinding,
 * identity verification, password changes and online checks; each method declared here has an
 * empty default, so implementers override only what they need.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface UserEventListener  extends BaseListener {

    default void onRealNameChecked(int stage, int verify){}



    /**
     * 手机换绑回调
     * @param userInfo 用户信息
     */
    default void onPhoneChanged(UserDataBean userInfo){}

    /**
     * 手机绑定回调
     *
     * @param userInfo 用户信息
     */
    default void onPhoneBound(UserDataBean userInfo){}

    /**
     * 实名认证成功时触发
     */
    default void onIdentityVerified(UserDataBean user){}

    /**
     * 密码修改回调
     */
    default void onPasswordChanged(UserDataBean user) {}

    /**
     * 设备上线检测回调
     */
    default void onOnlineChecked(UserDataBean user) {}

    /**
     * 原手机验证回调
     */
    default void onOldPhoneVerified(UserDataBean user) {}
}

package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface UserEventListener  extends BaseListener {

    default void onStatusChanged(int stage, int errorCode){}



    /**
     * 用户登录回调
     * @param userInfo 用户信息
     */
    default void onUserLogin(UserDataBean userInfo){}

    /**
     * 用户注册回调
     *
     * @param userInfo 用户信息
     */
    default void onUserRegister(UserDataBean userInfo){}

    /**
     * 当用户登出时触发
     */
    default void onUserLogout(UserDataBean user){}

    /**
     * 用户绑定回调
     */
    default void onUserBind(UserDataBean user) {}

    /**
     * 用户信息更新回调
     */
    default void onUserInfoUpdated(UserDataBean user) {}

    /**
     * 用户切换回调
     */
    default void onUserSwitch(UserDataBean user) {}
}

/*
 * Receives the user data returned by account registration and by guest registration.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 注册返回
 *
 *
 */
public interface RegisterCallback extends Callback {
    void onRegistered(UserDataBean data);
    void onGuestRegistered(UserDataBean data);
}

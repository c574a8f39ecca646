/*
 * Registration callbacks; implementing the guest-created one is optional.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginAuthListener extends BaseListener {
    void onRegistered(UserDataBean user);

    default void onGuestCreated(UserDataBean guest) {}
}

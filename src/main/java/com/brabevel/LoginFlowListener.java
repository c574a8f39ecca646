/*
 * Optional callbacks for logout, order creation, pay URL and account switch; every method has an
 * empty default.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginFlowListener extends BaseListener {
    default void onLogout() {}
    default void onOrderCreated(UserDataBean order) {}
    default void onPayUrlReceived(UserDataBean payData) {}
    default void onAccountSwitch(UserDataBean newAccount) {}
}

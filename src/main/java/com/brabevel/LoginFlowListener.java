package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginFlowListener extends BaseListener {
    default void onLogout() {}
    default void onTokenRefresh(UserDataBean token) {}
    default void onAccountBind(UserDataBean accountInfo) {}
    default void onAccountSwitch(UserDataBean newAccount) {}
}

/*
 * Receives the parsed user data after each successful authentication request, with one method for
 * each login or reset route.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 用户认证返回
 *
 */
public interface AuthCallback extends  Callback{
    void onPasswordLogin(UserDataBean data);
    void onTokenLogin(UserDataBean data);
    void onOAuthLogin(UserDataBean data);
    void onPasswordReset(UserDataBean data);
    void onMobileCodeLogin(UserDataBean data);
}

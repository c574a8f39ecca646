/*
 * Receives the results of account-maintenance requests made with an access token.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 用户返回
 *
 */
public interface UserCallback extends Callback {
    /**
     * The type is the value the caller passed to checkUser.
     */
    void onUserChecked(UserDataBean data, String type);
    void onPasswordSet(UserDataBean data);
    void onIdentityVerified(UserDataBean data);
    void onMobileChanged(UserDataBean data);
    void onMobileBound(UserDataBean data);
    void onMobileVerified(UserDataBean data);
}

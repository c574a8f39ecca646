package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginResultListener extends BaseListener {
    void onLoginSuccess(UserDataBean data);

    void onLoginFailure(UserDataBean error);
}

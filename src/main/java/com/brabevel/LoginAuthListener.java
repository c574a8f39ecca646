package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginAuthListener extends BaseListener {
    void onAuthResult(UserDataBean authResult);

    default void onAuthStart(UserDataBean authParams) {}
}

package com.brabevel.yysdk.callback;

/**
 * Both methods are abstract, so implementers must handle login and switching.
 */
public interface LoginCallBack {
    /**
     * 登录回调
     * @param token 用户登录凭证
     */
    void login(String token);

    /**
     * 切换账号回调
     */
    void switchAccount();
}

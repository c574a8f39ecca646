package com.brabevel;

/**
 * 实名检测接口
 */
public interface RequestPresenter {
    /**
     * @param type login 或 pay，结果回调 onRealNameChecked(1 登录 / 2 支付, 实名要求)
     */
    void requestCheck(String token, String type, UserEventListener listener);
}

package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 请求返回
 */
public interface Callback {
    /**
     * 请求失败：服务器返回的错误码与应答，或请求未送达时的接口编号（data 为 null）
     */
    default void onFailure(int code, UserDataBean data) {}
}

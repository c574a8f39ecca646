/*
 * Receives upload results; every method defaults to a no-op, so implementers override only the
 * uploads they watch.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 日志返回
 *
 */
public interface LogCallback extends Callback {
    default void onLevelLogUploaded(UserDataBean data){}
    default void onOnlineLogUploaded(UserDataBean data){}
    default void onDeviceLogUploaded(UserDataBean data){}
    default void onErrorLogUploaded(UserDataBean data){}
}

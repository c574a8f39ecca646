package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 日志返回
 *
 */
public interface LogCallback extends Callback {
    default void onLevelLogUploaded(UserDataBean data){}
    default void onUserLogsLoaded(UserDataBean data){}
    default void onDeviceLogLoaded(UserDataBean data){}
    default void onErrorLogUploaded(UserDataBean data){}
}

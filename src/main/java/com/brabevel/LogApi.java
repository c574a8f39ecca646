package com.brabevel;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;

import java.util.ArrayList;

/**
 * 日志接口
 */
public interface LogApi {
    void loadDeviceLog(LogCallback callback);

    void uploadLevelData(ArrayList<LevelDataBean> items, int type, LogCallback callback);

    void uploadErrorLogs(ArrayList<ErrorDataBean> items, LogCallback callback);

    void loadUserLogs(String token, LogCallback callback);
}

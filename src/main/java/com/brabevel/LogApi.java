/*
 * Asynchronous reporting contract. It covers device reports, batches of level records tagged with
 * an int type, batches of error records and an online report for a token, and each call finishes
 * through a LogCallback.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;

import java.util.ArrayList;

/**
 * 日志接口
 */
public interface LogApi {
    void reportDevice(LogCallback callback);

    void uploadLevelData(ArrayList<LevelDataBean> items, int type, LogCallback callback);

    void uploadErrorLogs(ArrayList<ErrorDataBean> items, LogCallback callback);

    void reportOnline(String token, LogCallback callback);
}

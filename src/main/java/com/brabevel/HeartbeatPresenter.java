/*
 * Startup report, online report with a token, and heartbeat by type.
 */
package com.brabevel;

/**
 * 启动、上线上报与心跳接口
 */
public interface HeartbeatPresenter {
    void reportStartup();

    void reportOnline(String token);

    void heartbeat(int type);
}

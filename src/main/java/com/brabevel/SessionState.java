/*
 * Session id, real-name status and online-report credential as static globals.
 */
package com.brabevel;

/**
 * 会话状态
 */
public class SessionState {
    public static String sessionId = "";
    public static int loginStatus = 0;// 1已通过实名检测
    public static String onlineData = "";// 上线上报的凭证
}

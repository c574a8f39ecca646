/*
 * Mutable static globals: the platform server base URL, the game id and key, and the current
 * user's fields.
 */
package com.brabevel;

/**
 * 游戏参数与当前用户信息
 */
public class AppConstants {
    public static String baseUrl = "http://portal.example/";// 平台服务器地址
    public static String gameId = "";// 游戏ID
    public static String appKey = "";// 游戏密钥
    public static String uid = "";
    public static String mobile = "";
    public static int isIdcard = 0;// 1已实名
    public static int wechatLoginType = 0;// 1开启微信登录
    public static String wechatAppId = "";
}

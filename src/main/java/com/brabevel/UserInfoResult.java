/*
 * Plain holder for the user id, name and token.
 */
package com.brabevel;

/**
 * 当前保存的用户信息
 */
public class UserInfoResult {
    public String userId;
    public String userName;
    public String userToken;
}

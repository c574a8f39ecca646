/*
 * Serializable holder of one saved account: name, password and token. All three fields can be
 * changed through setters after construction.
 */
package com.brabevel.yysdk.bean;

import java.io.Serializable;

/**
 * 保存的账号（账号、密码、凭证）
 */
public class AccountDataBean implements Serializable {
    private String account;
    private String password;
    private String token;

    public AccountDataBean(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Holds one payment option's name and action string, read through two getters.
 */
package com.brabevel.yysdk.bean;

/**
 * 支付方式（名称、支付方法）
 */
public class IconDataBean {
    private String name;
    private String action;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }
}

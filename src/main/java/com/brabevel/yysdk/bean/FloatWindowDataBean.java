/*
 * One personal-center entry with a name, page URL and value. It is set once in the constructor and
 * has no setters.
 */
package com.brabevel.yysdk.bean;

/**
 * 个人中心条目（名称、网页地址、数值）
 */
public class FloatWindowDataBean {
    private String name;
    private String url;
    private String value;

    public FloatWindowDataBean(String name, String url, String value) {
        this.name = name;
        this.url = url;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}

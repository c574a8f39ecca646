/*
 * Crash log fields with setters only. The values can be read only by reflection, for example by
 * Gson or Java serialization.
 */
package com.brabevel.yysdk.bean;

import java.io.Serializable;

/**
 * 崩溃日志
 */
public class ErrorDataBean implements Serializable {
    private String error;
    private String msg;
    private String gv;
    private String sv;

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGv(String gv) {
        this.gv = gv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }
}

/*
 * Receives the result message of a bind or screenshot step.
 */
package com.brabevel;

/**
 * 账号截图结果回调
 */
public interface BindCallback {
    void onBindResult(String msg);
}

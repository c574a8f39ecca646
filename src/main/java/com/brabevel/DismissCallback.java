/*
 * Hooks default to no-ops; onSuccess forwards to onDismiss unless overridden.
 */
package com.brabevel;

/**
 * 实名对话框结束回调
 */
public interface DismissCallback {
    // 取消
    default void onCancel() {}

    // 关闭
    default void onDismiss() {}

    // 认证成功，同时视为关闭
    default void onSuccess() {
        onDismiss();
    }
}

/*
 * Every hook is a no-op by default, so implementers override only what they need.
 */
package com.brabevel;

/**
 * 请求结束时的回调，用于隐藏加载框
 */
public interface BaseListener {
    default void onRequestFinished() {}

    default void hideLoading() {}

    default void dismissLoading() {}

    default void onError() {}

    default void onRequestFailed() {}
}

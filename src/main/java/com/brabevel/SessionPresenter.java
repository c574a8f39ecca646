/*
 * Binds to a BaseSdk and checks whether a token is still online.
 */
package com.brabevel;

/**
 * 会话接口
 */
public interface SessionPresenter {
    void bind(BaseSdk sdk);

    void checkOnline(String token, UserEventListener listener);
}

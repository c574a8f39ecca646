/*
 * Callback contract for loading the game configuration and for checking whether a session token is
 * still online.
 */
package com.brabevel;

/**
 * 游戏配置接口
 */
public interface GameDataApi {
    void loadGameConfiguration(GameSettingsCallback callback);

    void checkOnline(String token, GameSettingsCallback callback);
}

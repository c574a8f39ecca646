/*
 * Receives game settings results; implementers need not override the online check.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 游戏设置返回
 *
 */
public interface GameSettingsCallback extends Callback {
    default void onOnlineChecked(UserDataBean data){ }
    void onGameConfigLoaded(UserDataBean data);
}

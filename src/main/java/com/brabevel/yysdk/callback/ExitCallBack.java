/*
 * Declares the single callback run when the player exits the game.
 */
package com.brabevel.yysdk.callback;

public interface ExitCallBack {
    /**
     * 退出游戏回调
     */
    void exit();
}

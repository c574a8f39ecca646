/*
 * Public entry point the game calls. A single eagerly created instance forwards init, login,
 * account switching, payment, role-creation and level logs, exit, the WeChat authorization result
 * and the activity lifecycle events to the SdkManager singleton, and it reads the WeChat app id
 * from AppConstants. It keeps no state of its own, so every behaviour lives behind SdkManager.
 */
package com.brabevel.yysdk;

import android.app.Activity;

import com.brabevel.AppConstants;
import com.brabevel.SdkManager;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

/**
 * SDK 对外接口
 */
public class BrabeVel {
    /**
     * Created when the class is loaded, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final BrabeVel instance = new BrabeVel();

    public static BrabeVel getInstance() {
        return instance;
    }

    /**
     * Private, so the shared instance is the only one that can exist.
     */
    private BrabeVel() {
    }

    /**
     * 初始化
     */
    public void init(Activity activity, String gameId, String appKey, String gameVersion) {
        SdkManager.getInstance().initSdk(activity, gameId, appKey, gameVersion);
    }

    public void login(Activity activity, LoginCallBack loginCallBack) {
        SdkManager.getInstance().login(activity, loginCallBack);
    }

    /**
     * 切换账号
     */
    public void switchAccountLogin() {
        SdkManager.getInstance().switchAccount();
    }

    /**
     * Passes every order and role field through unchanged; the amount stays a string and the level
     * an int, exactly as SdkManager.pay takes them.
     */
    public void pay(String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
                    String serverId, String serverName, int level, String extendParams, PayStatusCallBack callBack) {
        SdkManager.getInstance().pay(cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName,
                level, extendParams, callBack);
    }

    /**
     * 创建角色日志
     */
    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String spare) {
        // creatingRole and levelLog take the same parameter list but reach different SdkManager
        // methods, createRole and logLevelUp.
        SdkManager.getInstance().createRole(roleId, roleName, serverId, serverName, level, spare);
    }

    /**
     * 等级日志
     */
    public void levelLog(String roleId, String roleName, String serverId, String serverName, int level, String spare) {
        SdkManager.getInstance().logLevelUp(roleId, roleName, serverId, serverName, level, spare);
    }

    public void exit(ExitCallBack exitCallBack) {
        SdkManager.getInstance().exit(exitCallBack);
    }

    /**
     * 微信登录返回
     */
    public void thirdPartyLogin(String code, String state) {
        // Hands the code and state from the WeChat authorization result to SdkManager, which
        // completes the login with them.
        SdkManager.getInstance().loginWithWechat(code, state);
    }

    public String getWXId() {
        // Reads the shared AppConstants field on each call instead of caching it, so a value set
        // later is still returned.
        return AppConstants.wechatAppId;
    }

    public void onCreate() {
    }

    public void onStart() {
        // Forwards the host activity's start event to SdkManager; onResume, onPause and onDestroy
        // below forward their events the same way.
        SdkManager.getInstance().onActivityStart();
    }

    public void onResume() {
        SdkManager.getInstance().onActivityResume();
    }

    public void onPause() {
        SdkManager.getInstance().onActivityPause();
    }

    public void onDestroy() {
        SdkManager.getInstance().onActivityDestroy();
    }
}

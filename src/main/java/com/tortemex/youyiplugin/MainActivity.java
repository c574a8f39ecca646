/*
 * Unity activity that exposes game SDK operations to scripts and reports the results back as Unity
 * messages. Each public method packs its arguments into a HashMap and posts it as a Message to a
 * Handler bound to the main thread, where handleMessage unpacks it and calls the SDK singleton.
 * SDK callbacks then send named messages to the GameObject whose name init stored, so init must
 * run before any result can reach Unity. Activity lifecycle events are forwarded to the SDK after
 * the platform handling.
 */
package com.tortemex.youyiplugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brabevel.yysdk.BrabeVel;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

import java.util.HashMap;

public class MainActivity extends UnityPlayerActivity implements Handler.Callback {

    /**
     * Message codes dispatched in handleMessage; each must be unique and must match the code its
     * posting method uses.
     */
    private static final int MSG_INIT = 101;
    private static final int MSG_LOGIN = 102;
    private static final int MSG_SWITCH_ACCOUNT = 103;
    private static final int MSG_PAY = 104;
    private static final int MSG_CREATE_ROLE_LOG = 105;
    private static final int MSG_LEVEL_LOG = 106;
    private static final int MSG_EXIT = 110;
    private final String LOG = "BRABEVEL_PLUGIN";
    /**
     * A Handler built without a Looper uses the looper of the constructing thread, here the main
     * thread, so SDK calls run there whatever thread Unity calls from.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Stays null until init; callbacks that arrive before then are logged and dropped.
     */
    private String gameObjectName;
    /**
     * Written only in handleMessage on the main thread, after the SDK init call returns.
     */
    private boolean mInited = false;

    private LoginCallBack mLoginCallBack = new LoginCallBack() {
        @Override
        public void login(String token) {
            Log.d(LOG, "login");
            // The login token is passed to Unity unchanged as the message string.
            callUnityFunc("OnLoginSuccess", token);
        }

        @Override
        public void switchAccount() {
            Log.d(LOG, "switchAccount");
            // An account switch is reported to Unity as a logout with an empty message.
            callUnityFunc("OnLogoutSuccess", "");
        }
    };

    private ExitCallBack mExitCallBack = new ExitCallBack() {
        @Override
        public void exit() {
            Log.d(LOG, "exit");
            callUnityFunc("OnExitSuccess", "");
        }
    };

    private PayStatusCallBack mPayStatusCallBack = new PayStatusCallBack() {
        @Override
        public void paySuccessful() {
            Log.d(LOG, "支付成功");
            callUnityFunc("OnPaySuccess", "");
        }

        @Override
        public void closePay() {
            Log.d(LOG, "取消支付");
            // Cancel and failure both map to OnPayFailed, so Unity sees the same message for
            // either.
            callUnityFunc("OnPayFailed", "");
        }

        @Override
        public void payFailed() {
            Log.d(LOG, "支付失败");
            callUnityFunc("OnPayFailed", "");
        }
    };

    private void callUnityFunc(String funcName, String msg) {
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e(LOG, "gameObject is null, please set gameObject first");
            return;
        }
        // UnitySendMessage calls the named method on the named GameObject, passing msg as its one
        // string argument.
        UnityPlayer.UnitySendMessage(gameObjectName, funcName, msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                // The map comes from init; a missing key yields a null argument to the SDK.
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                String gameId = map.get("gameId");
                String appKey = map.get("appKey");
                String gameVersion = map.get("gameVersion");
                BrabeVel.getInstance().init(this, gameId, appKey, gameVersion);
                mInited = true;
                // Success is reported as soon as the SDK init call returns, without waiting for
                // any result from the SDK.
                callUnityFunc("OnInitSuccess", "");
                break;
            case MSG_LOGIN:
                BrabeVel.getInstance().login(this, mLoginCallBack);
                break;
            case MSG_SWITCH_ACCOUNT:
                BrabeVel.getInstance().switchAccountLogin();
                break;
            case MSG_PAY:
                // Values are stored as Object, so each one is cast back; a string missing from the
                // map becomes null.
                HashMap<String, Object> payMap = (HashMap<String, Object>) msg.obj;
                String cpOrderId = (String) payMap.get("cpOrderId");
                String amount = (String) payMap.get("amount");
                String goodsId = (String) payMap.get("goodsId");
                String goodsName = (String) payMap.get("goodsName");
                String roleId = (String) payMap.get("roleId");
                String roleName = (String) payMap.get("roleName");
                String serverId = (String) payMap.get("serverId");
                String serverName = (String) payMap.get("serverName");
                // pay autoboxed level to Integer, and this cast unboxes it, e.g. 12 in gives 12
                // out; it throws NullPointerException if the key is absent.
                int level = (int) payMap.get("level");
                String extendParams = (String) payMap.get("extendParams");
                BrabeVel.getInstance().pay(cpOrderId, amount, goodsId, goodsName,
                        roleId, roleName, serverId, serverName, level, extendParams,
                        mPayStatusCallBack);
                break;
            case MSG_CREATE_ROLE_LOG:
                HashMap<String, Object> createRoleMap = (HashMap<String, Object>) msg.obj;
                String roleId1 = (String) createRoleMap.get("roleId");
                String roleName1 = (String) createRoleMap.get("roleName");
                String serverId1 = (String) createRoleMap.get("serverId");
                String serverName1 = (String) createRoleMap.get("serverName");
                int level1 = (int) createRoleMap.get("level");
                String spare1 = (String) createRoleMap.get("spare");
                BrabeVel.getInstance().creatingRole(roleId1, roleName1, serverId1, serverName1, level1, spare1);
                break;
            case MSG_LEVEL_LOG:
                HashMap<String, Object> levelMap = (HashMap<String, Object>) msg.obj;
                String roleId2 = (String) levelMap.get("roleId");
                String roleName2 = (String) levelMap.get("roleName");
                String serverId2 = (String) levelMap.get("serverId");
                String serverName2 = (String) levelMap.get("serverName");
                int level2 = (int) levelMap.get("level");
                String spare2 = (String) levelMap.get("spare");
                BrabeVel.getInstance().levelLog(roleId2, roleName2, serverId2, serverName2, level2, spare2);
                break;
            case MSG_EXIT:
                // The exit confirmation arrives through mExitCallBack as OnExitSuccess.
                BrabeVel.getInstance().exit(mExitCallBack);
                break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing in the
        // base class.
        return false;
    }

    public void init(String gameObjectName, String gameId, String appKey, String gameVersion) {
        // Stored before the mInited check, so a repeat init can redirect later callbacks to a
        // different GameObject.
        this.gameObjectName = gameObjectName;
        // Only inits already handled on the main thread count; each call made before that posts
        // another MSG_INIT.
        if (mInited){
            callUnityFunc("OnInitSuccess", "");
            return;
        }

        // obtainMessage takes a pooled Message already targeted at mHandler, and sendToTarget
        // enqueues it.
        Message msg = mHandler.obtainMessage(MSG_INIT);
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("appKey", appKey);
        map.put("gameVersion", gameVersion);
        msg.obj = map;
        msg.sendToTarget();
    }

    public void login() {
        // No payload is needed: handleMessage uses only the code and the stored callbacks.
        mHandler.sendEmptyMessage(MSG_LOGIN);
    }

    public void switchAccountLogin() {
        mHandler.sendEmptyMessage(MSG_SWITCH_ACCOUNT);
    }

    public void pay(String cpOrderId, String amount, String goodsId, String goodsName,
                    String roleId, String roleName, String serverId, String serverName,
                    int level, String extendParams) {
        Message msg = mHandler.obtainMessage(MSG_PAY);
        HashMap<String, Object> map = new HashMap<>();
        map.put("cpOrderId", cpOrderId);
        map.put("amount", amount);
        map.put("goodsId", goodsId);
        map.put("goodsName", goodsName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        // Autoboxed to Integer here; handleMessage unboxes it with an int cast.
        map.put("level", level);
        map.put("extendParams", extendParams);
        msg.obj = map;
        msg.sendToTarget();
    }

    public void createRoleLog(String roleId, String roleName, String serverId, String serverName,
                              int level, String spare) {
        Message msg = mHandler.obtainMessage(MSG_CREATE_ROLE_LOG);
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("level", level);
        map.put("spare", spare);
        msg.obj = map;
        msg.sendToTarget();
    }

    public void levelLog(String roleId, String roleName, String serverId, String serverName,
                              int level, String spare) {
        Message msg = mHandler.obtainMessage(MSG_LEVEL_LOG);
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("level", level);
        map.put("spare", spare);
        msg.obj = map;
        msg.sendToTarget();
    }

    public void exit() {
        mHandler.sendEmptyMessage(MSG_EXIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle hook calls the platform method first, then forwards the same event to the
        // SDK singleton.
        BrabeVel.getInstance().onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BrabeVel.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BrabeVel.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrabeVel.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BrabeVel.getInstance().onStart();
    }
}

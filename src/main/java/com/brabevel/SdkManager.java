/*
 * Singleton that drives the SDK. initSdk creates four AccountApi2 presenters, defers a session
 * check and an online report, sends a startup report and starts a heartbeat timer. login keeps the
 * activity and callback, builds the floating button, pay, real-name and loading dialogs, then
 * shows either an auto-login or a prompt dialog depending on the stored token. pay keeps the order
 * fields and then either requests a server check or places the order, and onActivityResume queries
 * the order after a payment page. initSdk must run before login, showLogin or pay, since they use
 * its presenters.
 */
package com.brabevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.LevelDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class SdkManager extends BaseSdk {
    /**
     * Set on the first login; a later login first detaches the floating button and clears the
     * session.
     */
    public boolean loginShown = false;// 登录显示
    /**
     * Incremented only by the heartbeat timer task.
     */
    public int heartbeatCount = 0;// 心跳计数
    public SessionPresenter sessionPresenter;// 上线接口
    public Timer heartbeatTimer;// 心跳计时
    public PayPresenter payPresenter;// 支付接口
    public RequestPresenter requestPresenter;// 请求接口

    @SuppressLint("StaticFieldLeak")
    public static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * 上线上报
     */
    private void reportOnlineStatus() {
        heartbeatPresenter.reportOnline(SessionState.onlineData);
    }

    /**
     * 会话检测
     */
    private void scheduleSessionCheck() {
        // Binds the session presenter to the singleton before the delayed runSessionCheck runs.
        sessionPresenter.bind(getInstance());// 获取单例
        TaskScheduler.schedule(this::runSessionCheck, 3L);
    }

    /**
     * 发起下单
     */
    @Override
    public void placeOrder() {
        super.placeOrder();
        // Uses the order fields stored by pay and passes this as the result listener.
        payPresenter.createOrder(AccountPrefs.getToken(), cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extendParams, this);
    }

    /**
     * 将上线上报传给接口
     */
    public final void postReportStatus() {
        TaskScheduler.schedule(this::reportOnlineStatus, 2L);
    }

    /**
     * 将会话检测传给接口
     */
    public final void postSessionCheck() {
        // The scheduled method schedules runSessionCheck again, so the check waits for two delays
        // in a row.
        TaskScheduler.schedule(this::scheduleSessionCheck, 2L);
    }

    public int getOrientation() {
        // Reads currentActivity's configuration, so currentActivity must already be set.
        Configuration config = currentActivity.getResources().getConfiguration();
        return config.orientation;
    }

    /**
     * 检测设备上线
     */
    public final void requestSessionRefresh() {
        sessionPresenter.checkOnline(AccountPrefs.getToken(), this);// 检测设备上线
    }

    /**
     * 重置登录
     */
    public void resetLogin() {
        // Clearing the flag keeps onActivityResume from reattaching the button.
        floatingButtonVisible = false;
        if (floatingButton != null) {// 悬浮按钮存在
            floatingButton.detachFromWindow();// 与父容器脱离
        }
    }

    /**
     * 设置提示标记为true，显示提示框
     */
    public void showPromptDialog() {
        // The flag is set before the dialog is built, so repeated calls make only one prompt
        // dialog.
        if (isPromptShown()) return;// 已显示
        setPromptShown(true);
        promptDialog = new LoginDialog(currentActivity, currentActivity, ResourceUtil.getIdentifier(currentActivity, "style", "common_dialog"));
        promptDialog.show();// 显示对话框
    }

    /**
     * Activity暂停，如果悬浮按钮显示，则移除
     */
    public void onActivityPause() {
        YYStatistics.getInstance().onPause(currentActivity);
        if (floatingButtonVisible) {// 悬浮按钮显示时，移出
            // The flag becomes true only in showLogin, after floatingButton exists.
            floatingButton.detachFromWindow();
        }
    }

    /**
     * Activity恢复，支付返回后查询订单
     */
    public void onActivityResume() {
        YYStatistics.getInstance().onResume(currentActivity);
        if (BaseSdk.pendingPayQuery) {// 待查询的订单
            // The query record is built from the order fields as they stand at resume time.
            pendingPayData = new UserDataBean();
            pendingPayData.setOrder_id(orderId);
            pendingPayData.setGoods_name(goodsName);
            pendingPayData.setGoods_id(goodsId);
            pendingPayData.setPayChannel(payChannel);
            pendingPayData.setAmount(amount);
            payPresenter.queryOrder(AccountPrefs.getToken(), orderId, this);
            // Cleared after the query, so a later resume doesn't query again.
            BaseSdk.pendingPayQuery = false;
        }
        if (floatingButtonVisible) {// 悬浮按钮显示时，添加到父组件中
            floatingButton.attachToWindow();
        }
    }

    public void clearSession() {// 销毁会话
        // loginStatus 0 means not logged in, since showLogin and pay test for 1.
        SessionState.sessionId = "";
        SessionState.loginStatus = 0;
    }

    /**
     * 显示登录事件
     */
    public void showLogin() {
        if (SessionState.loginStatus != 1) {// 未登录
            // The check is only requested; the floating button below is attached whatever the
            // login state.
            requestPresenter.requestCheck(AccountPrefs.getToken(), "login", SdkManager.this);
        }
        floatingButtonVisible = true;
        floatingButton.setLoginCallBack(loginCallBack);
        floatingButton.attachToWindow();// 与父容器重启联系
        floatingButton.setOnClickListener(this::onFloatingButtonClick);
        requestSessionRefresh();// 检测设备上线
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        floatingButton.switchAccount();
    }

    /**
     * 心跳计时器开始（每60秒一次，每10次检测上线）
     */
    public final void startHeartbeatTimer() {
        heartbeatTimer = new Timer();
        TimerTask heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                SdkManager.this.heartbeatCount++;
                // Counting from the first tick at 1 s, ticks 10, 20, … fire at about 541 s, 1141
                // s, …, so the online check runs about every ten minutes.
                if (SdkManager.this.heartbeatCount % 10 == 0) {
                    SdkManager.this.requestSessionRefresh();
                }
                // Runs on the Timer's background thread, not on the UI thread.
                SdkManager.this.heartbeatPresenter.heartbeat(1);// 心跳包请求
            }
        };
        // First run after 1000 ms, then every 60000 ms.
        heartbeatTimer.schedule(heartbeatTask, 1000L, 60000L);
    }

    @Override
    public void initSdk(Activity activity, String gameId, String appKey, String gameVersion) {// 初始化会话的一些数据
        super.initSdk(activity, gameId, appKey, gameVersion);
        // Four separate AccountApi2 instances serve the pay, heartbeat, request and session roles.
        payPresenter = new AccountApi2(activity);
        heartbeatPresenter = new AccountApi2(activity);// 心跳接口
        requestPresenter = new AccountApi2(activity);
        sessionPresenter = new AccountApi2(activity);// 上线接口
        postSessionCheck();// 会话检测
        postReportStatus();// 将上线上报传给接口
        // The startup report goes out at once, while the session check and online report are
        // deferred.
        heartbeatPresenter.reportStartup();
        startHeartbeatTimer();
    }

    /**
     * 等级日志
     */
    public void logLevelUp(String roleId, String roleName, String serverId, String serverName, int level, String spare) {
        YYStatistics.getInstance().levelLog(level);
        // Records the statistics event, then appends the level entry to the local log file.
        saveLevelLog(roleId, roleName, serverId, serverName, level, spare);// 保存数据
    }

    /**
     * 保存数据
     */
    public final void saveLevelLog(String roleId, String roleName, String serverId, String serverName, int level, String spare) {
        LevelDataBean levelData = new LevelDataBean(roleId, roleName, serverId, serverName, level);
        levelData.setToken(AccountPrefs.getToken());
        levelData.setTime(DeviceInfoManager.getInstance().getTimestamp());
        MessageBuffer messageBuffer = new MessageBuffer();
        messageBuffer.add(levelData);
        // The entry is wrapped in a MessageBuffer and written under AccountApi2.LEVEL_LOG.
        LogFileWriter.write(currentActivity, AccountApi2.LEVEL_LOG, messageBuffer);// 保存数据
    }

    /**
     * 显示提示
     * @param callBack 退出回调
     */
    public final void showExitConfirm(ExitCallBack callBack) {
        String message = "确认要退出游戏吗？";
        showExitDialog(message, callBack);
    }

    /**
     * 退出回调
     * @param exitCallBack 退出回调
     */
    public void exit(ExitCallBack exitCallBack) {
        // exit only shows the confirm dialog with its fixed message; the callback is passed along.
        SdkManager.this.showExitConfirm(exitCallBack);
    }

    /**
     * 登录入口
     */
    public void login(Activity activity, LoginCallBack loginCallBack) {
        currentActivity = activity;
        this.loginCallBack = loginCallBack;
        // The activity and callback are still updated before returning, so a pending prompt
        // reports to the newest caller.
        if (isPromptShown()) return;// 提示框已显示则返回
        if (loginShown) {
            resetLogin();
            clearSession();
        }
        loginShown = true;// 控制是否显示登录框
        floatingButton = new FloatingButton(activity, activity);// 悬浮按钮初始化
        // Dialogs are rebuilt on every login so they bind to the new activity; the pay dialog
        // relies on loadingDialog, built just below.
        payDetailsDialog = new PayDetailsDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 支付对话框初始化
        realNameDialog = new RealNameDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 实名框初始化
        loadingDialog = new LoadingDialog.Builder(activity)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create(ResourceUtil.getIdentifier(activity, "layout", "round_dialog_layout"));// 加载框初始化
        // A stored token of six or more characters is taken as a saved login.
        if (AccountPrefs.getToken().length() > 5) {// token有效
            // Setting the prompt flag first makes showPromptDialog and later login calls return
            // early.
            setPromptShown(true);
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 自动登录框
            autoLoginDialog.show();// 显示对话框
        } else {
            showPromptDialog();// 显示提示框
        }
    }

    private void onFloatingButtonClick(View v) {
        // Opens the popup with the loginCallBack stored by login.
        showFloatWindowPopup(loginCallBack);
    }

    public void showFloatWindowPopup(LoginCallBack loginCallBack) {
        floatingButton.showPopup(loginCallBack);// 个人中心
    }

    /**
     * 支付
     */
    public void pay(String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName, String serverId, String serverName, int level, String extendParams, PayStatusCallBack payCallBack) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.level = level;
        this.extendParams = extendParams;
        payStatusCallBack = payCallBack;// 支付回调
        // Unless loginStatus is 1, the server is asked first with purpose "pay"; otherwise the
        // order is placed at once.
        if (SessionState.loginStatus != 1) {
            requestPresenter.requestCheck(AccountPrefs.getToken(), "pay", SdkManager.this);
        } else {
            placeOrder();
        }
    }

    /**
     * 微信登录
     */
    public void loginWithWechat(String code, String state) {
        // Forwards to the dialog built by showPromptDialog.
        promptDialog.loginWithWechat(code, state);
    }

    /**
     * 创造角色
     */
    public void createRole(String roleId, String roleName, String serverId, String serverName, int level, String spare) {
        YYStatistics.getInstance().creatingRole(roleName);
        saveLevelLog(roleId, roleName, serverId, serverName, level, spare);
        // Sends heartbeat 0 here, where the timer sends 1.
        heartbeatPresenter.heartbeat(0);
    }

    /**
     * The start, stop and destroy lifecycle hooks are empty.
     */
    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }
}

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
    public boolean loginShown = false;// 登录显示
    public int clickCount = 0;// 心跳计数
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
        sessionPresenter.bind(getInstance());// 获取单例
        TaskScheduler.schedule(this::runSessionCheck, 3L);
    }

    /**
     * 发起下单
     */
    @Override
    public void onInitSdk() {
        super.onInitSdk();
        payPresenter.createOrder(AccountPrefs.getToken(), goodsIndex, amount, goodsId, goodsName, roleName, actIndex, cc, providerName, version, callbackUrl, this);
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
        TaskScheduler.schedule(this::scheduleSessionCheck, 2L);
    }

    public int getOrientation() {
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
        loginVisible = false;
        if (loginDialog != null) {// 登录框存在
            loginDialog.detachFromWindow();// 与父容器脱离
        }
    }

    /**
     * 设置提示标记为true，显示提示框
     */
    public void showPromptDialog() {
        if (isPromptShown()) return;// 已显示
        setPromptShown(true);
        promptDialog = new LoginDialog(currentActivity, currentActivity, ResourceUtil.getIdentifier(currentActivity, "style", "common_dialog"));
        promptDialog.show();// 显示对话框
    }

    /**
     * Activity暂停，如果登录框显示，则移除
     */
    public void onActivityPause() {
        YYStatistics.getInstance().onPause(currentActivity);
        if (loginVisible) {// 登录为true时，移出
            loginDialog.detachFromWindow();
        }
    }

    /**
     * Activity恢复，支付返回后查询订单
     */
    public void onActivityResume() {
        YYStatistics.getInstance().onResume(currentActivity);
        if (BaseSdk.pendingPayQuery) {// 待查询的订单
            pendingPayData = new UserDataBean();
            pendingPayData.setOrder_id(orderId);
            pendingPayData.setGoods_name(goodsName);
            pendingPayData.setGoods_id(goodsId);
            pendingPayData.setPayChannel(payChannel);
            pendingPayData.setAmount(amount);
            payPresenter.queryOrder(AccountPrefs.getToken(), orderId, this);
            BaseSdk.pendingPayQuery = false;
        }
        if (loginVisible) {// 登录状态为true的时候，添加到父组件中
            loginDialog.attachToWindow();
        }
    }

    public void clearSession() {// 销毁会话
        SessionState.sessionId = "";
        SessionState.loginStatus = 0;
    }

    /**
     * 显示登录事件
     */
    public void showLogin() {
        if (SessionState.loginStatus != 1) {// 未登录
            requestPresenter.requestCheck(AccountPrefs.getToken(), "login", SdkManager.this);
        }
        loginVisible = true;
        loginDialog.setLoginCallBack(loginCallBack);
        loginDialog.attachToWindow();// 与父容器重启联系
        loginDialog.setOnClickListener(this::onLoginButtonClick);
        requestSessionRefresh();// 检测设备上线
    }

    /**
     * 隐藏登录对话框
     */
    public void hideLoginDialog() {
        loginDialog.switchAccount();
    }

    /**
     * 心跳计时器开始（每60秒一次，每10次检测上线）
     */
    public final void startHeartbeatTimer() {
        heartbeatTimer = new Timer();
        TimerTask heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                SdkManager.this.clickCount++;
                if (SdkManager.this.clickCount % 10 == 0) {
                    SdkManager.this.requestSessionRefresh();
                }
                SdkManager.this.heartbeatPresenter.heartbeat(1);// 心跳包请求
            }
        };
        heartbeatTimer.schedule(heartbeatTask, 1000L, 60000L);
    }

    @Override
    public void initSdk(Activity activity, String channelId, String appSecret, String channelCode) {// 初始化会话的一些数据
        super.initSdk(activity, channelId, appSecret, channelCode);
        payPresenter = new AccountApi2(activity);
        heartbeatPresenter = new AccountApi2(activity);// 心跳接口
        requestPresenter = new AccountApi2(activity);
        sessionPresenter = new AccountApi2(activity);// 上线接口
        postSessionCheck();// 会话检测
        postReportStatus();// 将上线上报传给接口
        heartbeatPresenter.reportStartup();
        startHeartbeatTimer();
    }

    /**
     * 等级日志
     */
    public void logLevelUp(String goodsIndex, String type, String time, String regDate, int actIndex, String roleInfo) {
        YYStatistics.getInstance().levelLog(actIndex);
        saveLevelLog(goodsIndex, type, time, regDate, actIndex, roleInfo);// 保存数据
    }

    /**
     * 保存数据
     */
    public final void saveLevelLog(String goodsIndex, String type, String time, String regDate, int actIndex, String roleInfo) {
        LevelDataBean cLevelDataBean = new LevelDataBean(goodsIndex, type, time, regDate, actIndex);
        cLevelDataBean.setToken(AccountPrefs.getToken());
        cLevelDataBean.setTime(DeviceInfoManager.getInstance().getTimestamp());
        MessageBuffer messageBuffer = new MessageBuffer();
        messageBuffer.add(cLevelDataBean);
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
        SdkManager.this.showExitConfirm(exitCallBack);
    }

    /**
     * 登录入口
     */
    public void login(Activity activity, LoginCallBack loginCallBack) {
        currentActivity = activity;
        this.loginCallBack = loginCallBack;
        if (isPromptShown()) return;// 提示框已显示则返回
        if (loginShown) {
            resetLogin();
            clearSession();
        }
        loginShown = true;// 控制是否显示登录框
        loginDialog = new FloatingButton(activity, activity);// 登录框初始化
        payDetailsDialog = new PayDetailsDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 支付对话框初始化
        extraDialog = new RealNameDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 额外数据框初始化
        loadingDialog = new LoadingDialog.Builder(activity)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create(ResourceUtil.getIdentifier(activity, "layout", "round_dialog_layout"));// 加载框初始化
        if (AccountPrefs.getToken().length() > 5) {// token有效
            setPromptShown(true);
            AutoLoginDialog lDialog = new AutoLoginDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));// 自动登录框
            lDialog.show();// 显示对话框
        } else {
            showPromptDialog();// 显示提示框
        }
    }

    private void onLoginButtonClick(View v) {
        setLoginCallback(loginCallBack);
    }

    public void setLoginCallback(LoginCallBack loginCallBack) {
        loginDialog.showLoginDialog(loginCallBack);// 登录框
    }

    /**
     * 支付
     */
    public void pay(String goodsIndex, String amount, String goodsId, String goodsName, String roleName, String actIndex, String cc, String providerName, int version, String callbackUrl, PayStatusCallBack payCallBack) {
        this.goodsIndex = goodsIndex;
        this.amount = amount;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleName = roleName;
        this.actIndex = actIndex;
        this.cc = cc;
        this.providerName = providerName;
        this.version = version;
        this.callbackUrl = callbackUrl;
        payStatusCallBack = payCallBack;// 支付回调
        if (SessionState.loginStatus != 1) {
            requestPresenter.requestCheck(AccountPrefs.getToken(), "pay", SdkManager.this);
        } else {
            onInitSdk();
        }
    }

    /**
     * 登录数据传输
     */
    public void reportRole(String userId, String extraData) {
        promptDialog.loginWithWechat(userId, extraData);
    }

    /**
     * 创造角色
     */
    public void createRole(String goodsIndex, String type, String time, String regDate, int actIndex, String roleInfo) {
        YYStatistics.getInstance().creatingRole(type);
        saveLevelLog(goodsIndex, type, time, regDate, actIndex, roleInfo);
        heartbeatPresenter.heartbeat(0);
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }
}

/*
 * Holds the SDK state shared by the login, pay and real-name flows and answers the listener calls
 * that AccountApi2 makes. initSdk must run first: it stores the game identifiers and current
 * activity, sets up preferences, device info, a crash handler and statistics, and starts loading
 * the game configuration. The pay flow goes from onRealNameChecked to placeOrder; onOrderCreated
 * then shows the pay details, and onOrderPaid or onOrderUnpaid reports through payStatusCallBack,
 * which must be set beforehand. Subclasses supply requestSessionRefresh.
 */
package com.brabevel;

import android.app.Activity;
import android.app.AlertDialog;

import com.brabevel.other.sdk.BuildConfig;
import com.brabevel.sdk.YYSDK;
import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.FloatWindowDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

import java.util.ArrayList;

/**
 * SDK 基础数据：初始化、对话框、支付参数，以及下单、订单查询、实名检测、会话检测的应答
 */
public abstract class BaseSdk implements LoginFlowListener, LoginResultListener, UserEventListener {
    public HeartbeatPresenter heartbeatPresenter;// 心跳接口
    public FloatingButton floatingButton;// 悬浮按钮
    public boolean floatingButtonVisible = false;// 悬浮按钮是否显示
    public Activity currentActivity;
    public LoginDialog promptDialog;// 登录对话框
    public PayDetailsDialog payDetailsDialog;
    public RealNameDialog realNameDialog;// 实名对话框
    public LoadingDialog loadingDialog;
    public LoginCallBack loginCallBack;
    public PayStatusCallBack payStatusCallBack;
    // 支付参数
    public String cpOrderId;
    public String amount;
    public String goodsId;
    public String goodsName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int level;
    public String extendParams;
    /**
     * Set from each created order; goodsName, goodsId and amount above are read again for
     * statistics when the order turns out paid or unpaid.
     */
    public String orderId;
    public String payChannel;
    public UserDataBean pendingPayData;
    public static boolean pendingPayQuery = false;// 支付页面返回后查询订单
    public boolean needPrompt = true;// 退出登录后显示登录框
    public boolean promptShown = false;
    /**
     * Replaced by the configuration's float items only when that list is non-null, so a
     * configuration without items keeps the empty list.
     */
    public ArrayList<FloatWindowDataBean> extraItems = new ArrayList<>();

    public boolean isPromptShown() {
        return promptShown;
    }

    public void setPromptShown(boolean shown) {
        promptShown = shown;
    }

    public ArrayList<FloatWindowDataBean> getExtraItems() {
        return extraItems;
    }

    public abstract void requestSessionRefresh();

    /**
     * 会话检测：记录上线凭证，已登录时检测设备上线
     */
    public void runSessionCheck() {
        SessionState.onlineData = AccountPrefs.getToken();
        // Tokens of five characters or fewer count as not logged in, e.g. a 3-character token
        // causes no refresh; a null token would throw here.
        if (SessionState.onlineData.length() > 5) {
            requestSessionRefresh();
        }
    }

    public void showExitDialog(String message, ExitCallBack callBack) {
        // Only the positive button reaches the callback; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(currentActivity)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> callBack.exit())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 下单前显示加载框
     */
    public void placeOrder() {
        // loadingDialog must be set; this is reached from onRealNameChecked at stage 2.
        loadingDialog.show();
    }

    /**
     * 保存游戏参数，收集设备信息，安装崩溃处理，启动统计插件，加载游戏配置
     */
    public void initSdk(Activity activity, String gameId, String appKey, String gameVersion) {
        currentActivity = activity;
        // Game id and app key go to static fields, so every later request shares them; the game
        // version is stored as DeviceInfoManager.channelId.
        AppConstants.gameId = gameId;
        AppConstants.appKey = appKey;
        DeviceInfoManager.channelId = gameVersion;
        // AccountPrefs must be initialised before the token is read two lines below.
        AccountPrefs.init(activity);
        DeviceInfoManager.getInstance().initialize(activity);
        SessionState.onlineData = AccountPrefs.getToken();
        // The previous default handler is passed to the new one, so calling initSdk twice wraps
        // the handler a second time.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity, Thread.getDefaultUncaughtExceptionHandler()));
        YYSDK.getInstance().init(activity, BuildConfig.DEBUG, DeviceInfoManager.getInstance().getStatisticsAppId(),
                DeviceInfoManager.getInstance().getStatisticsAppName());
        // The configuration answer arrives later; if promptDialog is still null at that point, the
        // WeChat refresh is skipped.
        new ServerApiImpl().loadGameConfiguration(data -> {
            AppConstants.wechatLoginType = data.getWx_login_type();
            AppConstants.wechatAppId = data.getWx_app_id();
            if (data.getFloat_items() != null) {
                extraItems = data.getFloat_items();
            }
            if (promptDialog != null) {
                promptDialog.updateWechatLogin();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Does nothing while loadingDialog is null.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 订单已创建，显示支付详情
     */
    @Override
    public void onOrderCreated(UserDataBean order) {
        // payDetailsDialog and payStatusCallBack must be set before an order answer arrives.
        orderId = order.getOrder_id();
        payDetailsDialog.showPay(order, payStatusCallBack);
    }

    /**
     * 订单已支付
     */
    @Override
    public void onOrderPaid(UserDataBean order) {
        // Statistics take goodsName, goodsId and amount from the pay fields, so those must be
        // filled before paying; true marks success.
        YYStatistics.getInstance().pay(goodsName, goodsId, amount, true, 1);
        payStatusCallBack.paySuccessful();
    }

    /**
     * 订单未支付或查询失败
     */
    @Override
    public void onOrderUnpaid(UserDataBean order) {
        YYStatistics.getInstance().pay(goodsName, goodsId, amount, false, 1);
        payStatusCallBack.payFailed();
    }

    /**
     * 实名检测结果
     *
     * @param stage  1 登录，2 支付
     * @param verify 0 无需实名，1 强制实名，2 可跳过
     */
    @Override
    public void onRealNameChecked(int stage, int verify) {
        // With verify 0 the login status becomes 1 at once and, at the pay stage, the loading
        // dialog is shown, e.g. stage 2 with verify 0 goes straight to placeOrder.
        if (verify == 0) {
            SessionState.loginStatus = 1;
            if (stage == 2) {
                placeOrder();
            }
            return;
        }
        // Any other verify value opens the real-name dialog with scene "pay" or "login";
        // cancelling closes the pay flow at stage 2 and does nothing here at login.
        realNameDialog.showWithScene(verify, stage == 2 ? "pay" : "login", new DismissCallback() {
            @Override
            public void onSuccess() {
                SessionState.loginStatus = 1;
                if (stage == 2) {
                    placeOrder();
                }
            }

            @Override
            public void onCancel() {
                if (stage == 2) {
                    payStatusCallBack.closePay();
                }
            }
        });
    }

    /**
     * 设备上线检测结果
     */
    @Override
    public void onOnlineChecked(UserDataBean user) {
        // The uid from the online check becomes the session id.
        SessionState.sessionId = user.getUid();
    }
}

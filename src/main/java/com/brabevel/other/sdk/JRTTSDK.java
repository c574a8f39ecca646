/*
 * Statistics backend that forwards init, registration, purchase and resume/pause events to the
 * ByteDance AppLog library, dropping events until init has run. Role creation and level logging do
 * nothing, and isSupportMethod always answers false.
 */
package com.brabevel.other.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.utils.LogUtil;

public class JRTTSDK implements MWStatistics {
    private boolean isInit = false;

    @Override
    public void init(Context context, boolean debug, String... params) {
        // params must hold at least two values: the app ID first and the app name second.
        LogUtil.d("jr_init:appId=%s,appName=%s", params[0], params[1]);
        // Set before AppLog.init runs; the event methods below check it and return early when init
        // was never called.
        isInit = true;
        InitConfig config = new InitConfig(params[0], "头条");
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        config.setAppName(params[1]);
        AppLog.init(context, config);
    }

    @Override
    public void registered(String type) {
        LogUtil.d("jr_registered");
        if (!isInit) return;
        GameReportHelper.onEventRegister(type, true);
    }

    @Override
    public void creatingRole(String roleName) {

    }

    @Override
    public void pay(String productName, String productId, String price, boolean success, int count) {
        LogUtil.d("jr_pay");
        if (!isInit) return;
        // Reports a quantity of 1 and the ¥ currency; the count argument goes as the final value.
        GameReportHelper.onEventPurchase("goods", productName, productId, 1, price, "¥", success, count);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("jr_onResume");
        if (!isInit) return;
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("jr_onPause");
        if (!isInit) return;
        AppLog.onPause(activity);
    }

    @Override
    public void levelLog(int level) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}

package com.bytedance.applog;

/**
 * Stand-in for AppLog's game events (see AppLog): records each event.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register:" + method + "," + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // Drops type, count, currency and amount, which the real helper reports.
        AppLog.record("purchase:" + contentName + "," + contentId + "," + paymentChannel + "," + isSuccess);
    }
}

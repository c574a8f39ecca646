/*
 * Contract each statistics backend implements: setup with SDK-specific string parameters, activity
 * resume and pause hooks, registration, role creation, payment and level events, and a query
 * whether a named method is supported.
 */
package com.brabevel.sdk.base;

import android.app.Activity;
import android.content.Context;

public interface MWStatistics {
    boolean isSupportMethod(String methodName);

    /**
     * @param context 上下文
     * @param strings SDK所需参数
     */
    void init(Context context, boolean debug, String... strings);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void registered(String type);

    void creatingRole(String roleName);

    void pay(String productName, String productId, String price, boolean success, int currencyType);

    void levelLog(int level);
}

/*
 * Singleton facade that fans init out to every MWStatistics plugin PluginManager returns, then
 * sends each later event only to the first plugin in that list. With a null or empty list every
 * event is a no-op and isSupportMethod returns false.
 */
package com.brabevel.sdk.plugins;

import android.app.Activity;
import android.content.Context;

import com.brabevel.PluginManager;
import com.brabevel.sdk.base.MWStatistics;

import java.util.ArrayList;
import java.util.List;

public class YYStatistics implements MWStatistics {

    private static final YYStatistics yyStatistics = new YYStatistics();

    public static YYStatistics getInstance() {
        return yyStatistics;
    }

    /**
     * Replaced wholesale by init; until then it is an empty list, so calls before init do nothing.
     */
    private List<MWStatistics> sdkStatistics = new ArrayList<>();

    private YYStatistics() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            return sdkStatistics.get(0).isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * @param context 上下文
     * @param strings SDK所需参数
     */
    @Override
    public void init(Context context, boolean debug, String... strings) {
        if (sdkStatistics != null) {
            // The previous list is emptied before the reference is replaced with the plugin
            // manager's list.
            sdkStatistics.clear();
        }
        // May yield null or an empty list; the checks below and in each forwarding method guard
        // both cases.
        sdkStatistics = PluginManager.getPlugins(MWStatistics.class);
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.init(context, debug, strings);
            }
        }

    }

    @Override
    public void onResume(Activity activity) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            // Only index 0 is notified; with plugins [A, B], A gets the resume and B never does.
            sdkStatistics.get(0).onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            sdkStatistics.get(0).onPause(activity);
        }
    }

    @Override
    public void registered(String type) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            sdkStatistics.get(0).registered(type);
        }
    }

    @Override
    public void creatingRole(String roleName) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            sdkStatistics.get(0).creatingRole(roleName);
        }
    }

    @Override
    public void pay(String productName, String productId, String price, boolean success, int currencyType) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            sdkStatistics.get(0).pay(productName, productId, price, success, currencyType);
        }
    }

    @Override
    public void levelLog(int level) {
        if (sdkStatistics != null && !sdkStatistics.isEmpty()) {
            sdkStatistics.get(0).levelLog(level);
        }
    }
}

/*
 * Registers a JRTTSDK instance under the key "jrtt" in the plugin map it is given.
 */
package com.brabevel.sdk.routers;

import com.brabevel.other.sdk.JRTTSDK;
import com.brabevel.sdk.connector.IRouteLoad;

import java.util.HashMap;

/**
 * 统计插件路由：注册头条统计
 */
public class StatisticsRouter implements IRouteLoad {
    @Override
    public void onInitStatistics(HashMap<String, Object> plugins) {
        plugins.put("jrtt", new JRTTSDK());
    }
}

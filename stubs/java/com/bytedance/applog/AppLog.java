package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ByteDance's AppLog statistics SDK, which no public registry serves. It sends nothing:
 * it records each event it gets in {@link #events}.
 */
public class AppLog {
    public static final List<String> events = new ArrayList<>();
    public static InitConfig config;

    public static synchronized void record(String event) {
        events.add(event);
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init:" + initConfig.appId + "," + initConfig.appName);
    }

    public static void onResume(Activity activity) {
        record("resume");
    }

    public static void onPause(Activity activity) {
        record("pause");
    }
}

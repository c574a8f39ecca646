/*
 * Hands the attached context to YYSDK after super.attachBaseContext, so the base context is
 * already set.
 */
package com.brabevel.sdk;

import android.app.Application;
import android.content.Context;

/**
 * 插件 Application，注册统计插件
 */
public class YYApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YYSDK.getInstance().onAppAttachBaseContext(this, base);
    }
}

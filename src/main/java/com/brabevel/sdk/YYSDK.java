/*
 * Singleton entry point: onAppAttachBaseContext loads MWStatistics plugins from class names found
 * under the routers package, and init stores the context and initializes YYStatistics, which reads
 * those loaded plugins, so the attach step must come first.
 */
package com.brabevel.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brabevel.ApkScanner;
import com.brabevel.PluginManager;
import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.plugins.YYStatistics;

public class YYSDK {

    private Context context;

    /**
     * Holds the single instance for the app's lifetime; getInstance always returns it.
     */
    @SuppressLint("StaticFieldLeak")
    private static final YYSDK yysdk = new YYSDK();

    public static YYSDK getInstance() {
        return yysdk;
    }

    private YYSDK() {

    }

    private void registerPlugin(Application application) {

        try {
            String[] sdkRouters = new String[]{"com.brabevel.sdk.routers"};
            PluginManager.loadPlugins(MWStatistics.class, ApkScanner.findClassNames(application, sdkRouters));
        } catch (PackageManager.NameNotFoundException | IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, boolean debug, String... params) {
        this.context = context;
        YYStatistics.getInstance().init(context, debug, params);
    }

    public void onAppAttachBaseContext(Application application, Context base) {

        registerPlugin(application);
    }
}

package com.brabevel;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApkScanner {
    /**
     * 获取 当前应用 以及 拆分 apk 的 path
     */
    public static List<String> getApkPaths(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

        List<String> paths = new ArrayList<String>();
        paths.add(applicationInfo.sourceDir);

        //判断系统版本是否不低于api 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (applicationInfo.splitSourceDirs != null)
                paths.addAll(Arrays.asList(applicationInfo.splitSourceDirs));
        }

        return paths;
    }

    /**
     * 扫描 dex 中以指定前缀开头的类名
     *
     * @param context          上下文参数
     * @param prefixes         类名前缀
     * @return 满足前缀的类名
     * @throws PackageManager.NameNotFoundException
     */
    public static Set<String> findClassNames(Application context, String... prefixes) throws PackageManager.NameNotFoundException {
        // A set, so a class found in more than one APK appears once. With no prefixes nothing
        // matches and the result is empty.
        Set<String> classes = new HashSet<String>();

        List<String> paths = getApkPaths(context);
        for (String apkPath : paths) {
            DexFile dexfile = null;
            try {
                dexfile = new DexFile(apkPath);
                //遍历全部类名
                Enumeration<String> dexEntries = dexfile.entries();

                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();

                    for (String prefix : prefixes) {
                        if (className.startsWith(prefix)) {
                            classes.add(className);
                            // One matching prefix is enough; the remaining prefixes are not
                            // checked.
                            break;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A path that fails to open or enumerate is logged and skipped; scanning continues
                // with the next path.
                e.printStackTrace();
            } finally {
                if (dexfile != null) {
                    try {
                        dexfile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return classes;
    }
}

/*
 * Logs under one tag. The format is applied only when there are arguments, so a message with % and
 * no arguments is logged as is.
 */
package com.brabevel.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BRABEVEL_SDK";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(format, args));
    }
}

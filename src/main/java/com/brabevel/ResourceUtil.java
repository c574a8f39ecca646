/*
 * Finds a resource id by type and name in the context's own package; the platform returns 0 when
 * nothing matches.
 */
package com.brabevel;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class ResourceUtil {
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

package com.norvonia.sdk.loader;

import android.content.Context;

/**
 * 动态库加载器
 */
public interface NativeLoader {
    /**
     * 加载动态库
     */
    public abstract int loadLibrary();

    /**
     *
     *自解压动态库
     */
    void loadNativeLibrary(Context context);
}

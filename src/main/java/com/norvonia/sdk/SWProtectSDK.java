/*
 * Static front end for the native security calls: Init or InitEx loads the native library once
 * through a lazily created XorNativeLoader and then initialises the bridge. After that, the
 * getters and setters forward to one shared NativeBridge while holding the class lock. The library
 * has to be loaded before any bridge call, since the JNI methods resolve against it.
 */
package com.norvonia.sdk;

import com.norvonia.sdk.Ladder.NativeBridge;
import com.norvonia.sdk.loader.NativeLoader;
import com.norvonia.sdk.loader.XorNativeLoader;

public class SWProtectSDK
{
    /**
     * Set only after loading and bridge init both return, so a throw from loadLibrary leaves it
     * false and the next Init tries again.
     */
    private static boolean initialized;
    private static volatile NativeLoader loader = null;
    private static NativeBridge bridge = new NativeBridge();

	/**
	 * 返回安全信息
	 */
    public static String GetSecInfo() {
        String result = null;
        synchronized (SWProtectSDK.class) {
            result = bridge.getSecInfo();
        }
        return result;
    }
    //加载动态库
    public static void Init(String info) {
        if (!initialized) {
            getLoader().loadLibrary();
            bridge.init(info);
            initialized = true;
        }
    }

    //加载动态库
    public static void InitEx() {
        if (!initialized) {
            getLoader().loadLibrary();
            // Same as Init, except that the native init receives an empty string.
            bridge.init("");
            initialized = true;
        }
    }


    /**
     * 获取加载器
     */
    private static NativeLoader getLoader() {
        if (loader == null) {
            loader = new XorNativeLoader();
        }
        return loader;
    }

    /**
     * 获取cookie值
     *
     * @param key
     */
    public static String getCookie(String key) {
        String result = null;
        synchronized (SWProtectSDK.class) {
            // Flag 1 selects the cookie value; getSign uses the same operation code with flag 101.
            result = bridge.getValue(key, 1);
        }
        return result;
    }

    /**
     * 获取签名值
     *
     * @param key
     */
    public static String getSign(String key) {
        String result = null;
        synchronized (SWProtectSDK.class) {
            result = bridge.getValue(key, 101);
        }
        return result;
    }

    /**
     * 设置 / 更新用户信息
     *
     * @param contactInfo
     * @param phone
     * @param accountId
     */
    public static void setUserInfo(String contactInfo, String phone, String accountId) {
        synchronized (SWProtectSDK.class) {
            // The remark slot is sent as null, and the int status returned by the bridge is
            // discarded.
            bridge.setUserInfo(contactInfo, phone, accountId, null);
        }
    }

    public static void setUserInfoEx(String contactInfo, String phone, String accountId, String remark,
                                     String dealLockContactInfo, String isCustomer) {
        synchronized (SWProtectSDK.class) {
            bridge.setUserInfoEx(contactInfo, phone, accountId, remark, dealLockContactInfo, isCustomer);
        }
    }
}

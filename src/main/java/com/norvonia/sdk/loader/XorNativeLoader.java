/*
 * Produces the native library name by XOR-decoding a stored string with a repeating key. It then
 * loads that library either directly through System.loadLibrary or through the APK extraction
 * fallback in NativeLibLoader.
 */
package com.norvonia.sdk.loader;

import android.content.Context;

public class XorNativeLoader implements NativeLoader {

    /**
     * 重写动态库加载方法 将so库名称设置为加密字符串
     */
    @Override
    public final int loadLibrary() {
        //可以根据加密算法运行对应的解密算法 这里使用的是异或
        String libraryName = decode("\u00c4?.D\u00c5+&D\u00e6", "\u0082^G6");
        // Throws UnsatisfiedLinkError if the library is absent; otherwise it always returns 1.
        System.loadLibrary(libraryName);
        return 1;
    }


    /**
     * so库名称异或解密方法
     *
     * @param origin
     * @param secretStr
     */
    public String decode(String origin, String secretStr) {

        char[] secretChars = secretStr.toCharArray();
        StringBuffer decoded = new StringBuffer();
        for (int i = 0; i < origin.length(); i++) {
            // The key repeats: character i is XORed with key character i % key length, e.g. with a
            // 4-character key, index 5 uses key index 1, so the key must be non-empty.
            int decodedChar = origin.charAt(i) ^ secretChars[i % secretChars.length];
            decoded.append((char) decodedChar);

        }

        return decoded.toString();
    }

    @Override
    public final void loadNativeLibrary(Context context) {
        String libraryName = decode("\u00c4?.D\u00c5+&D\u00e6", "\u0082^G6");
        try {
            NativeLibLoader.loadLibrary(context, libraryName);
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is swallowed here, so a failed load is silent.
            return;
        }
    }
}

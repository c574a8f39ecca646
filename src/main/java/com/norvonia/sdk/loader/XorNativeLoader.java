package com.norvonia.sdk.loader;

import android.content.Context;

public class XorNativeLoader implements NativeLoader {

    /**
     * 重写动态库加载方法 将so库名称设置为加密字符串
     */
    @Override
    public final int loadLibrary() {
        //可以根据加密算法运行对应的解密算法 这里使用的是异或
        String decode = decode("\u00c4?.D\u00c5+&D\u00e6", "\u0082^G6");
        System.loadLibrary(decode);
        return 1;
    }


    /**
     * so库名称异或解密方法
     *
     * @param origin
     * @param secretStr
     */
    public String decode(String origin, String secretStr) {

        String str = origin;
        String abc = secretStr;
        char[] abcArray = abc.toCharArray();
        StringBuffer newstr = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            int newc = str.charAt(i) ^ abcArray[i % abcArray.length];
            newstr.append((char) newc);

        }

        return newstr.toString();
    }

    @Override
    public final void loadNativeLibrary(Context context) {
        String decode = decode("\u00c4?.D\u00c5+&D\u00e6", "\u0082^G6");
        try {
            NativeLibLoader.loadLibrary(context, decode);
        } catch (UnsatisfiedLinkError e) {
            return;
        }
    }
}

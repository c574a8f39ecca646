/*
 * Signs a request as an MD5 hex string. The input is every non-null parameter except "sign", taken
 * in key order as key=value&, followed by key= and the game key. Example: {b=2, a=1} gives
 * "a=1&b=2&key=" plus the key.
 */
package com.brabevel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

/**
 * 请求签名：按键名排序的 key=value 以 & 连接，末尾接 key=游戏密钥，取 MD5
 */
public class SignUtil {
    public static String sign(SortedMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Skipping "sign" lets a map that already holds a signature be signed again with the
            // same result.
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(AppConstants.appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, which BigInteger drops, so the result is always 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

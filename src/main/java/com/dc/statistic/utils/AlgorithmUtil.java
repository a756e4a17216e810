/*
 * Builds the statistics request signature: appid, then the body's non-null entries as key-sorted
 * k=v pairs joined by &, then appkey. The whole string is hashed with MD5 into lowercase hex.
 */
package com.dc.statistic.utils;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 统计请求的签名算法
 */
public class AlgorithmUtil {

    /**
     * Lowercase digits, so the signature is always 32 lowercase hex characters.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 请求签名：MD5(appid + 按key排序的 "k=v&k=v" + appkey)，32位小写十六进制。
     * body的值为字符串或数字时直接取其文本，其它对象（Map、List等）取其JSON文本；
     * 值为null的项不参与签名。appid、appkey为null时按空串处理。
     */
    public static String signRequest(String appid, Map<String, Object> body, String appkey) throws Exception {
        StringBuilder plain = new StringBuilder();
        plain.append(appid == null ? "" : appid);
        if (body != null) {
            // TreeMap sorts keys by natural String order, which compares by UTF-16 code unit, so
            // uppercase keys come before lowercase ones.
            Map<String, Object> sorted = new TreeMap<>();
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                // Entries with a null key or null value are left out completely, not written as
                // "k=" or "k=null".
                if (entry.getKey() != null && entry.getValue() != null) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
            }
            Gson gson = new Gson();
            boolean first = true;
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                if (!first) plain.append('&');
                first = false;
                Object value = entry.getValue();
                // Strings, numbers and booleans use their plain text, for example true becomes
                // "true"; maps, lists and other objects are serialized with Gson.
                String text = (value instanceof CharSequence || value instanceof Number || value instanceof Boolean)
                        ? String.valueOf(value) : gson.toJson(value);
                plain.append(entry.getKey()).append('=').append(text);
            }
        }
        plain.append(appkey == null ? "" : appkey);
        // Example: appid "a", body {b:2, a:"x"} and appkey "k" give the plain text "aa=x&b=2k",
        // which is then hashed.
        return md5Hex(plain.toString());
    }

    private static String md5Hex(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // The mask after the shift keeps only the high nibble even for negative bytes:
            // (byte)0xA4 gives index 10 ('a'), then index 4 ('4').
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[hash[i] & 0x0F];
        }
        return new String(out);
    }
}

/*
 * Helpers for request signing and device facts: an MD5 hex digest, AES encryption to Base64, and
 * the Android ID and locale language read from a Context.
 */
package com.zalrolin.daram.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具：摘要、签名加密与设备信息。
 */
public final class CommonUtils {

    /**
     * UTF-8 字符串的 MD5，32 位小写十六进制。
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask & 0xff keeps the byte unsigned, so -1 prints as "ff" rather than a
                // sign-extended value. %02x pads 0x0a to "0a", so the 16 digest bytes always give
                // 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns "" instead of throwing, so callers get no exception from here.
            return "";
        }
    }

    /**
     * AES/ECB/PKCS5Padding 加密，密钥为 key 的 UTF-8 字节（须为 16、24 或 32 字节，否则抛出），
     * 结果为 Base64。
     */
    public static String aesEncrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // The standard Base64 alphabet with padding is used, which java.util.Base64.getDecoder
        // reads back.
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * 设备 ID：ANDROID_ID。
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备当前语言，如 "en"。
     */
    public static String getLanguage(Context context) {
        // Only the first locale in the list counts.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}

/*
 * Encrypts in one pass: hash the key, build the cipher, encrypt the text's UTF-8 bytes, then
 * Base64-encode them.
 */
package com.lordenor.wxrd.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密:AES/ECB/PKCS5Padding,密钥为key(UTF-8)的MD5摘要(16字节),结果为Base64(NO_WRAP)文本。
 */
public class SecurityHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 加密失败时返回空串 */
    public static String encrypt(String key, String text) {
        try {
            // A null key is treated as empty; MD5 always yields 16 bytes, which selects AES-128.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest((null == key ? "" : key).getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // Padding rounds up to whole 16-byte blocks: 5 bytes become 16 (24 Base64 characters),
            // and exactly 16 become 32 (44 characters).
            return Base64.encodeToString(cipher.doFinal((null == text ? "" : text).getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Loger.recordInfo("加密失败:" + e.getMessage());
            // Even empty text encrypts to one block, so an empty result always means failure.
            return "";
        }
    }
}

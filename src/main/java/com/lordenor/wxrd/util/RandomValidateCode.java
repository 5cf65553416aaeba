/*
 * Picks one random letter or digit and hides it in the middle of a text.
 */
package com.lordenor.wxrd.util;

import java.util.Random;

/**
 * 签名用的随机校验字符:randomCode取一个字母或数字,embedCode把它插到文本正中(下标 文本长度/2),
 * 校验方从结果的下标 (结果长度-1)/2 取回。
 */
public class RandomValidateCode {
    /**
     * 62 characters (digits, lower-case and upper-case letters), each picked with equal chance.
     */
    private static final String CODES = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    public static char randomCode() {
        return CODES.charAt(RANDOM.nextInt(CODES.length()));
    }

    public static String embedCode(String text, char code) {
        String s = null == text ? "" : text;
        // "abcd" gives index 2, "ab"+code+"cd" and length 5, and (5-1)/2 is 2 again; null text
        // gives the code alone.
        int index = s.length() / 2;
        return s.substring(0, index) + code + s.substring(index);
    }
}

/*
 * String helpers: null-safe comparisons through TextUtils, whole-string regex matching, URL
 * encoding, extracting a URL's scheme and host, whitespace cleanup and counting common Chinese
 * characters.
 */
package com.lordenor.wxrd.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** 整串匹配正则,null不匹配 */
    public static boolean matches(String regex, CharSequence s) {
        // String.matches must cover the whole string, so "ab" does not match "a".
        return null != s && s.toString().matches(regex);
    }

    public static boolean isMatch(String regex, CharSequence s) {
        return matches(regex, s);
    }

    /** url编码(utf-8) */
    public static String encode(String s) {
        if (null == s) {
            return "";
        }
        try {
            // URLEncoder writes a space as + and other unsafe characters as %XX of their UTF-8
            // bytes.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** 网址的协议与主机部分,如 http://host */
    public static String toServerUrl(String url) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        // Empty input, or a URL without scheme or authority such as a bare path, comes back
        // unchanged.
        if (null == uri || null == uri.getScheme() || null == uri.getAuthority()) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static String getServerUrl(String url) {
        return toServerUrl(url);
    }

    /** 搜索词:去掉首尾空白,中间连续空白并为一个空格 */
    public static String toSearchWord(String keyword) {
        // "  a \t  b " gives "a b"; null gives an empty string.
        return null == keyword ? "" : keyword.trim().replaceAll("\\s+", " ");
    }

    private static boolean isChinese(char c) {
        // Only the U+4E00 to U+9FA5 block counts; other CJK ranges and punctuation do not.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static int countChinese(String s) {
        int count = 0;
        // Null counts as none, so lacksChinese(null) is true.
        for (int i = 0; null != s && i < s.length(); i++) {
            if (isChinese(s.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /** 不含一个汉字 */
    public static boolean lacksChinese(String s) {
        return 0 == countChinese(s);
    }

    /** 密码只由字母与数字组成 */
    public static boolean isValidPassword(String pwd) {
        // + needs at least one character, so empty and null both fail; no length limit applies.
        return matches("[A-Za-z0-9]+", pwd);
    }

    /** 去掉首尾空白,连续空行并为一行 */
    public static String formatText(String s) {
        // Two or more line breaks in a row, with whitespace after each, become one newline:
        // "a\n\n\nb" gives "a\nb", and no blank line remains.
        return null == s ? "" : s.trim().replaceAll("(\\r?\\n\\s*){2,}", "\n");
    }
}

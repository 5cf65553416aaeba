/*
 * Null-tolerant helpers for equality and text conversion, plus copies of primitive arrays into
 * boxed arrays.
 */
package com.lordenor.wxrd.util;

/**
 * 对象工具
 */
public class ObjectUtils {

    /** 两者都为null或equals为真 */
    public static boolean isEqual(Object a, Object b) {
        // When a is non-null, a.equals(b) decides, so the result follows a's equals.
        return a == null ? b == null : a.equals(b);
    }

    /** null转为空串 */
    public static String toStr(Object o) {
        return toStrOrDefault(o, "");
    }

    public static String toText(Object o) {
        return toStr(o);
    }

    /** null转为默认值 */
    public static String toStrOrDefault(Object o, String defaultValue) {
        // Non-null values go through String.valueOf, so their toString supplies the text.
        return null == o ? defaultValue : String.valueOf(o);
    }

    public static Long[] boxLongs(long[] array) {
        // array must be non-null; each element is autoboxed into a new array of the same length.
        Long[] boxed = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return boxed;
    }

    public static Integer[] boxInts(int[] array) {
        Integer[] boxed = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return boxed;
    }
}

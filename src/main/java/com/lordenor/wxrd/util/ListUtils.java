/*
 * Null-tolerant collection checks: a null collection counts as empty, with size 0.
 */
package com.lordenor.wxrd.util;

import java.util.Collection;

/**
 * 列表工具
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return null == list || list.isEmpty();
    }

    public static int size(Collection<?> list) {
        return null == list ? 0 : list.size();
    }
}

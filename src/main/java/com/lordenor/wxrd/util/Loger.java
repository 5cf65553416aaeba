/*
 * Wraps android.util.Log at debug, info, warn, error and verbose levels. Every method funnels into
 * the two-argument d, info, warn, e or recordVerbose, which resolve the tag through tag() and pass
 * the message through String.valueOf.
 */
package com.lordenor.wxrd.util;

import android.util.Log;

/**
 * 日志:不带标签的用默认标签,带标签的取字符串本身或对象的类名
 */
public class Loger {
    /**
     * Used whenever no tag, or a null tag, is given.
     */
    private static final String TAG = "wxkd";

    private static String tag(Object tag) {
        if (null == tag) {
            return TAG;
        }
        // A String is used as the tag itself, and any other object gives its simple class name. A
        // MessageFragment instance gives MessageFragment, and an anonymous class gives an empty
        // name.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(Object tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(Object tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(Object tag, String msg) {
        e(tag, msg);
    }

    /** 记录需要留意的信息 */
    public static void recordInfo(String msg) {
        // Logs at info level, exactly like info(TAG, msg).
        info(TAG, msg);
    }

    public static void recordInfo(Object tag, String msg) {
        info(tag, msg);
    }

    /** 记录流程细节 */
    public static void recordVerbose(String msg) {
        recordVerbose(TAG, msg);
    }

    public static void recordVerbose(Object tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }
}

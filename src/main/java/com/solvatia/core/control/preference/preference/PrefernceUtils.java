/*
 * Wraps one multi-process SharedPreferences file in which every value is stored as a string under
 * the decimal text of an int key. Numbers and flags are parsed back from text, and "-1" serves as
 * the missing marker, so a stored -1 cannot be told apart from an absent or unparseable value.
 * migrateConfig splits an older single pipe-separated entry into these indexed keys.
 */
package com.solvatia.core.control.preference.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvatia.core.BaseApp;

/**
 * 描述：SharedPreferences封装
 */

public class PrefernceUtils {
    private static final String SP_NAME = "jy_config";
    private static final String KEY_CONFIG = "config";
    /**
     * Cached on first use from BaseApp, so the file can be opened before any context is passed in.
     */
    private static Context appContext;
    private static final String DEFAULT_STR = "-1";
    // 默认int值，取不到或解析失败时返回；需要其他默认值时使用getXXXOrDefault(...)
    private static final int DEFAULT_INT = -1;

    public static boolean clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        return editor.commit();
    }

    public static void migrateConfig(Context context) {
        SharedPreferences sps = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        String config = sps.getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(config)) {
            return;
        } else {
            // For example "a|b|c" becomes keys "0"="a", "1"="b" and "2"="c", matching the int-key
            // scheme used by the getters.
            String[] configs = config.split("\\|");
            if (configs != null && configs.length > 0) {
                SharedPreferences.Editor editor = sps.edit();
                for (int i = 0; i < configs.length; i++) {
                    // Each put is committed separately, so a failure midway leaves the earlier
                    // indices written.
                    editor.putString(String.valueOf(i), configs[i]).commit();
                }
                // Clearing the old entry after the split stops a later call from migrating it
                // again.
                editor.putString(KEY_CONFIG, null).commit();
            } else {
                return;
            }
        }
    }

    private static SharedPreferences getPrefs() {
        if (null == appContext) {
            appContext = BaseApp.getAppContext();
        }
        return appContext.getSharedPreferences(SP_NAME,
                Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void remove2(int key) {
        getEditor().remove(String.valueOf(key)).commit();
    }

    public static String getConfigString() {
        return getPrefs().getString(KEY_CONFIG, null);
    }

    public static int getInt(int key) {
        SharedPreferences prefs = getPrefs();
        int value;
        try {
            // A missing key yields "-1", and non-numeric text is caught, so both give -1.
            value = Integer.valueOf(prefs.getString(String.valueOf(key),
                    DEFAULT_STR));
        } catch (NumberFormatException e) {
            value = DEFAULT_INT;
        }
        return value;
    }

    public static int getIntOrDefault(int key, int default_int) {
        int result = getInt(key);
        // Example: after putInt(5, -1), getIntOrDefault(5, 10) returns 10, the same as if key 5
        // were absent.
        return DEFAULT_INT != result ? result : default_int;
    }

    public static long getLong(int key) {
        SharedPreferences prefs = getPrefs();
        long longValue;
        try {
            longValue = Long.valueOf(prefs.getString(String.valueOf(key),
                    DEFAULT_STR));
        } catch (NumberFormatException e) {
            // Unparseable text gives -1L, the same as a missing key or a stored -1.
            longValue = DEFAULT_INT;
        }
        return longValue;
    }

    public static boolean isFlagSet(int key) {
        int value = getInt(key);
        return 1 == value;
    }

    public static boolean getFlagOrDefault(int key, boolean default_boolean) {
        // Stored "0" gives false and stored "1" gives true; missing or unparseable values fall
        // back to the default.
        int value = getIntOrDefault(key, default_boolean ? 1 : 0);
        return 1 == value;
    }

    public static boolean isFlagUnset(int key) {
        return !isFlagSet(key);
    }

    public static String getString2(int key) {
        SharedPreferences prefs = getPrefs();
        String result = prefs.getString(String.valueOf(key), null);
        // A stored "-1" is treated as absent and returned as null.
        if (DEFAULT_STR.equals(result)) {
            result = null;
        }
        return result;
    }

    public static String getStringOrDefault(int key, String default_string) {
        // Unlike getString2, this returns a stored "-1" as-is.
        return getPrefs().getString(String.valueOf(key), default_string);
    }

    public static void putInt(int key, int value) {
        getEditor().putString(String.valueOf(key), String.valueOf(value))
                .commit();
    }

    public static void putLong(int key, long value) {
        getEditor().putString(String.valueOf(key), String.valueOf(value))
                .commit();
    }

    public static void putString2(int key, String value) {
        getEditor().putString(String.valueOf(key), value)
                .commit();
    }

    /**
     * Stored as "1" or "0", so isFlagSet reads it back; value must be non-null because it is
     * unboxed.
     */
    public static void putBoolean(int key, Boolean value) {
        getEditor().putString(String.valueOf(key),
                String.valueOf(value ? 1 : 0)).commit();
    }
}

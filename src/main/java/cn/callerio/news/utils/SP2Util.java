/*
 * Thin static wrapper over the private SharedPreferences file "sp2_config", opened from the
 * BaseApp context on every call. It reads and writes string and boolean values and writes int
 * values. Writes use apply, so they reach disk asynchronously, but reads in the same process see
 * them at once.
 */
package cn.callerio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvatia.core.BaseApp;

/**
 * 以字符串为键的SharedPreferences存储(cookie、开关等)
 */
public class SP2Util {
    private static final String SP_NAME = "sp2_config";

    static SharedPreferences getPrefs() {
        return BaseApp.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key returns null, not an empty string.
        return getPrefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(Object key, int value) {
        // Any object key is converted with String.valueOf, so 7 and "7" address the same entry and
        // a null key becomes "null".
        getPrefs().edit().putInt(String.valueOf(key), value).apply();
    }
}

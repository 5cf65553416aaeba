/*
 * Offers reads and a full clear of the private SharedPreferences file "spk_config"; no method here
 * writes a single value.
 */
package cn.callerio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvatia.core.BaseApp;

/**
 * 提示开关存储，登录切换账号时reset清空
 */
public class SPK {
    private static final String SP_NAME = "spk_config";

    static SharedPreferences getPrefs() {
        return BaseApp.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * contains can tell an unset key from one stored as false, which getBoolean cannot because
     * both return the default.
     */
    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void reset() {
        // Drops every key in this file only; sp2_config is untouched. The clear is applied
        // asynchronously.
        getPrefs().edit().clear().apply();
    }
}

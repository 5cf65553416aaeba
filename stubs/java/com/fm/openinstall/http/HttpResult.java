// Stand-in for OpenInstall's HttpResult store (stubs/): the SDK's flags and counters in the
// "FM_config" preferences.
package com.fm.openinstall.http;

import android.content.Context;
import android.content.SharedPreferences;

public final class HttpResult {
    private HttpResult() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("FM_config", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putFalse(Context context, String key) {
        prefs(context).edit().putBoolean(key, false).apply();
    }
}

// Stand-in for OpenInstall's DebugLog (stubs/): logs only in debug mode.
package com.fm.openinstall.util;

import android.util.Log;

public final class DebugLog {
    public static boolean enabled;

    private DebugLog() {
    }

    public static void log(String message) {
        if (enabled) Log.d("OpenInstall", message);
    }
}

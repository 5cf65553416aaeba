// Stand-in for Baidu Mobads' BaiduManager (stubs/): SDK start-up. No ad server is reached.
package com.baidu.mobads;

import android.content.Context;

public final class BaiduManager {
    static volatile boolean initialized;

    private BaiduManager() {
    }

    public static void init(Context context) {
        initialized = context != null;
    }

    /** Reason every request is answered without an ad. */
    static String noAdReason() {
        return initialized ? "no ad fill" : "BaiduManager not initialized";
    }
}

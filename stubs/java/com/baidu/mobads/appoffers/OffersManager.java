// Stand-in for Baidu Mobads' offer-wall OffersManager (stubs/): keeps the user name and points
// listener. With no offers served no points are ever earned, so the listener is not called.
package com.baidu.mobads.appoffers;

import android.content.Context;

public final class OffersManager {
    static String userName;
    static PointsUpdateListener pointsListener;

    private OffersManager() {
    }

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void setPointsUpdateListener(Context context, PointsUpdateListener listener) {
        // Never called here; the real SDK reports earned points to it.
        pointsListener = listener;
    }
}

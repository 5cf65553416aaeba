// Stand-in for Bugly's entry class (stubs/). The served Bugly (crashreport_upgrade) asks its own
// server for the upgrade strategy and, with that server out of reach, answers a check with nothing;
// this stand-in only keeps the application context that the upgrade check's answer is shown in.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
    }
}

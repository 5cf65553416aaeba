// Stand-in for Umeng update's UmengUpdateAgent (stubs/). The update service has nothing newer than
// the installed version, so each check reports "no update" (UpdateStatus.No), on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UpdateResponse response = new UpdateResponse();
        final UmengUpdateListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(UpdateStatus.No, response));
    }
}

// Stand-in for OpenInstall's OpenInstallEngine (stubs/). No OpenInstall service is reached: an
// install came from no tracked link, so install data is empty; wake-up data is read from the link
// itself (its "channel" query value and its whole query). Answers come on the main thread.
package com.fm.openinstall.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public class OpenInstallEngine {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public OpenInstallEngine(Context context, String appKey) {
    }

    public void getInstall(final AppInstallListener listener) {
        if (listener == null) return;
        main.post(() -> {
            if (!released) listener.onInstallFinish(new AppData("", ""), null);
        });
    }

    public void getWakeUp(final Uri uri, final AppWakeUpListener listener) {
        if (listener == null) return;
        main.post(() -> {
            if (released) return;
            if (uri == null) {
                listener.onWakeUpFinish(null, new Error(Error.CODE_NOT_FOUND, "no wake-up link"));
                return;
            }
            String channel = uri.getQueryParameter("channel");
            String query = uri.getQuery();
            listener.onWakeUpFinish(new AppData(channel == null ? "" : channel, query == null ? "" : query), null);
        });
    }

    public void release() {
        released = true;
    }
}

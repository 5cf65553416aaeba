// Stand-in for OpenInstall's OpenInstallEngine (stubs/). No OpenInstall service is reached. Install
// data comes from a tracked link (host openlink.cc) that the download page left on the clipboard:
// its "channel" query value and its other query values as a JSON object; with no such link the
// install came from no tracked link and the data is empty. Wake-up data is read from the link
// itself (its "channel" query value and its whole query). Answers come on the main thread.
package com.fm.openinstall.http;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstallEngine {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    private final Context context;

    public OpenInstallEngine(Context context, String appKey) {
        // appKey is ignored; the real SDK uses it to identify the app to OpenInstall's service.
        this.context = context;
    }

    public void getInstall(final AppInstallListener listener) {
        if (listener == null) return;
        main.post(() -> {
            if (released) return;
            Uri link = trackedLink();
            String channel = link == null ? null : link.getQueryParameter("channel");
            JSONObject data = new JSONObject();
            if (link != null) {
                for (String name : link.getQueryParameterNames()) {
                    if (!"channel".equals(name)) {
                        try {
                            data.put(name, link.getQueryParameter(name));
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
            // The error passed is always null here, whereas the real SDK can report a failed
            // request.
            listener.onInstallFinish(new AppData(channel == null ? "" : channel, link == null ? "" : data.toString()), null);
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

    private Uri trackedLink() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null) return null;
        for (String word : text.toString().split("\\s+")) {
            Uri uri = Uri.parse(word);
            if (uri.getHost() != null && uri.getHost().contains("openlink.cc")) return uri;
        }
        return null;
    }

    public void release() {
        released = true;
    }
}

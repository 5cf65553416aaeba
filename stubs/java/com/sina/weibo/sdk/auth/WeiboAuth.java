// Stand-in for the Weibo SDK's WeiboAuth (stubs/): a sign-in for one app key. It answers as Weibo
// does for a user who approves: a fresh access token for this device's Weibo user, on the main thread.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class WeiboAuth {
    /**
     * The uid is drawn at random once per process, so it changes each time the app starts, while
     * Weibo returns the user's own id.
     */
    private static final String UID = String.valueOf(1000000000L + (new Random().nextLong() & 0x7fffffffL));
    private static final long EXPIRES_IN = 30L * 24 * 3600;
    private final String appKey;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    /** The web sign-in (the SDK's own spelling). */
    public void anthorize(final WeiboAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(appKey)) {
            main.post(() -> listener.onWeiboException(new WeiboException("app key is empty")));
            return;
        }
        final Bundle values = new Bundle();
        // The token is made locally from a random UUID, while the Weibo SDK gets it from Weibo's
        // server after the user signs in through a web dialog.
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("uid", UID);
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        main.post(() -> listener.onComplete(values));
    }
}

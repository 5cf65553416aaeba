// Stand-in for the QQ SDK's Tencent (stubs/). It answers as QQ does for a user who approves:
// login gives a fresh openid and access token (JSON with ret 0) and keeps the session per app id;
// shares to QQ and Qzone report done. Answers arrive on the main thread, as QQ's do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 3600;
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent t = INSTANCES.get(appId);
        if (t == null) {
            t = new Tencent(appId);
            INSTANCES.put(appId, t);
        }
        return t;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        // Unlike the QQ SDK, which sends the user to QQ to approve, this stub makes up the openid
        // and token at once.
        token.setOpenId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        token.setAccessToken(UUID.randomUUID().toString().replace("-", "").toUpperCase(), String.valueOf(EXPIRES_IN));
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0).put("msg", "").put("openid", token.getOpenId())
                    .put("access_token", token.getAccessToken()).put("pay_token", token.getAccessToken())
                    .put("expires_in", EXPIRES_IN).put("pf", "desktop_m_qq-10000144-android-2002-");
        } catch (JSONException ignored) {
        }
        complete(listener, json);
        return 0;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private static void share(Bundle params, IUiListener listener) {
        if (params == null) {
            fail(listener, new UiError(-6, "share params are empty", null));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException ignored) {
        }
        complete(listener, json);
    }

    static void complete(final IUiListener listener, final Object response) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }

    static void fail(final IUiListener listener, final UiError error) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}

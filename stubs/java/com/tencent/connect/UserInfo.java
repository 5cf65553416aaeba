// Stand-in for the QQ SDK's UserInfo (stubs/): the signed-in user's QQ profile (JSON with ret 0),
// or an error when there is no valid session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (token == null || !token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "user not signed in", null)));
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            String openId = token.getOpenId();
            // Built locally, unlike the QQ SDK, which fetches the profile from QQ's server. The
            // nickname is "QQ" plus the open id's last six characters, and the avatar URLs are
            // empty.
            json.put("ret", 0).put("msg", "").put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6)))
                    .put("gender", "男").put("figureurl_qq_1", "").put("figureurl_qq_2", "");
        } catch (JSONException ignored) {
        }
        main.post(() -> listener.onComplete(json));
    }
}

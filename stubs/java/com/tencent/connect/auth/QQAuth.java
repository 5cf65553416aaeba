// Stand-in for the QQ SDK's QQAuth (stubs/): the session side of the Tencent entry point for one app id.
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {
    private final Tencent tencent;

    private QQAuth(Tencent tencent) {
        this.tencent = tencent;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(Tencent.createInstance(appId, context));
    }

    public boolean isSessionValid() {
        return tencent.isSessionValid();
    }

    public QQToken getQQToken() {
        return tencent.getQQToken();
    }

    public void logout(Context context) {
        tencent.logout(context);
    }
}

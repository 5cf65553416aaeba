// Stand-in for the Weibo SDK's SsoHandler (stubs/): sign-in through the Weibo client, answered
// like the web sign-in of its WeiboAuth (a user who approves).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final WeiboAuth auth;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        auth.anthorize(listener);
    }

    /** The sign-in above does not go through another activity, so there is no result to take in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

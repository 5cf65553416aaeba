/*
 * Receives the Weibo SDK's three authorization outcomes for a WeiboActivity and writes the parsed
 * token straight into that activity's accessToken field, so the activity and this callback share
 * that state. Only onComplete with a valid, non-empty token keeps the screen open; every other
 * path finishes it.
 */
package com.lordenor.wxrd;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

/**
 * WeiboActivity's authorization: a valid token is stored under key 20 and, when the authorization
 * was asked for a share, the share goes on; a refused or failed authorization closes the screen.
 */
class WeiboAuthCallback implements WeiboAuthListener {
    private final WeiboActivity activity;
    private final boolean share;

    WeiboAuthCallback(WeiboActivity activity, boolean share) {
        this.activity = activity;
        this.share = share;
    }

    @Override
    public void onComplete(Bundle values) {
        // The token is assigned to the activity before it is checked, so even an invalid one
        // replaces the previous value there.
        activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
        // An empty token string is rejected here even when the session reports itself valid.
        if (activity.accessToken.isSessionValid() && !TextUtils.isEmpty(activity.accessToken.getToken())) {
            PrefernceUtils.putString2(20, activity.accessToken.getToken());
            // When share is false the screen stays open after a successful authorization. The
            // invite URL comes from the starting intent's "inviteurl" extra and is null if that
            // extra is absent.
            if (share) {
                activity.shareToWeibo(activity, activity.getIntent().getStringExtra("inviteurl"));
            }
        } else {
            ToastUtils.showToast(R.string.auth_fail);
            activity.finish();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastUtils.showToast(R.string.auth_fail);
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Cancelling finishes the screen without the failure toast.
        activity.finish();
    }
}

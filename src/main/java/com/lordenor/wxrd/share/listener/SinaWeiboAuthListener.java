/*
 * Adapts Sina Weibo authorization callbacks to the shared AuthListener. A cancel becomes a
 * cancelled failure, and an SDK exception becomes a non-cancelled failure. On completion the token
 * is parsed from the bundle, saved when its session is valid, and only then handed on.
 */
package com.lordenor.wxrd.share.listener;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.share.AccessTokenKeeper;

public class SinaWeiboAuthListener implements WeiboAuthListener {
    private final AuthListener mListener;

    public SinaWeiboAuthListener(AuthListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCancel() {
        // 取消新浪微博授权
        if (mListener != null) {
            // The true flag marks the failure as a user cancel, so no exception is supplied.
            mListener.onFail(true, null);
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The token is saved through AccessTokenKeeper with the application context before the
        // listener is called, so whatever the listener does next can already read it.
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(App.getAppContext(), mAccessToken);
        }

        if (mListener != null) {
            // The listener gets the token object only when it is non-null, its session is valid
            // and its token string is non-empty. Anything else is reported as a failure that is
            // not a cancel and has no exception.
            if (mAccessToken != null && mAccessToken.isSessionValid() && !TextUtils.isEmpty(mAccessToken.getToken())) {
                mListener.onComplete(mAccessToken);
            } else {
                mListener.onFail(false, null);
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (mListener != null) {
            mListener.onFail(false, e);
        }
    }

}

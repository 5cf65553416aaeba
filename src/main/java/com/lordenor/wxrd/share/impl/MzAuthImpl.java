/*
 * Starts Meizu code authorization with a fixed client id, redirect url and scope, wrapping the
 * current AuthListener in an MZAuthListener for that request. Listeners are plain fields:
 * setAuthListener must run before authorize, and removeAllListener clears them again. Sharing,
 * user info and account binding are empty here. The stored request listener is never read in this
 * class.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.share.listener.MZAuthListener;

import sdk.meizu.auth.MzAuthenticator;

public class MzAuthImpl extends BaseAuthorize<String> {

    // 注册 Appkey
    public static final String MZ_CLIENT_ID = "YOUR_MEIZU_CLIENT_ID";

    public static final String MZ_REDIRECT_URL = "http://clientxxx.flyme.cn/login.do";

    public static final String MZ_SCOPE = "uc_basic_info";

    private MzAuthenticator mAuthenticator;
    private AuthListener mListener;
    private HttpManager.ResponseParamsListener mRequestListener;

    public MzAuthImpl(Activity activity) {
        super(activity);
        this.mAuthenticator = new MzAuthenticator(MZ_CLIENT_ID, MZ_REDIRECT_URL);
    }

    @Override
    public void authorize(Activity mActivity) {
        // mListener is read at this moment, so a listener set after authorize is not seen by this
        // request. After removeAllListener, null is wrapped instead.
        mAuthenticator.requestCodeAuth(mActivity,
                MZ_SCOPE,
                new MZAuthListener(mListener));

    }

    @Override
    public void share(Activity activity, ShareInfo info, Runnable listener) {
    }

    @Override
    public void requestUserInfo(Activity activity, Object... values) {

    }

    @Override
    public void bindAccount(Activity activity, Object... values) {

    }

    @Override
    public void setAuthListener(AuthListener mListener) {
        this.mListener = mListener;

    }

    @Override
    public void setRequestListener(HttpManager.ResponseParamsListener mRequestListener) {
        this.mRequestListener = mRequestListener;

    }

    @Override
    public void removeAllListener() {
        // Both listeners are dropped together. Call setAuthListener again before the next
        // authorize if its result is wanted.
        this.mListener = null;
        this.mRequestListener = null;
    }


}

/*
 * Adapts a Meizu OAuth code callback to the shared AuthListener: an error is reported as a
 * non-cancelled failure, and a non-empty code is passed on as the completion result.
 */
package com.lordenor.wxrd.share.listener;

import android.text.TextUtils;

import sdk.meizu.auth.OAuthError;
import sdk.meizu.auth.callback.CodeCallback;

public class MZAuthListener extends CodeCallback {

    private final AuthListener mListener;

    public MZAuthListener(AuthListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onError(OAuthError error) {
        if (mListener != null) {
            mListener.onFail(false, new Exception("OAuthError: " + error.getError()));
        }
    }

    @Override
    public void onGetCode(String code) {
        // An empty or null code, like a null listener, is dropped without calling onComplete or
        // onFail, so the caller gets no result.
        if (!TextUtils.isEmpty(code) && mListener != null) {
            mListener.onComplete(code);
        }
    }
}

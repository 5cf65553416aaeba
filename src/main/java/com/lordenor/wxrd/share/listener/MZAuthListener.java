package com.lordenor.wxrd.share.listener;

import android.text.TextUtils;

import sdk.meizu.auth.a.h;
import sdk.meizu.auth.o;

public class MZAuthListener extends h {

    private final AuthListener mListener;

    public MZAuthListener(AuthListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onError(o error) {
        if (mListener != null) {
            mListener.onFail(false, new Exception("OAuthError: " + error.a()));
        }
    }

    @Override
    public void onGetCode(String code) {
        // An empty code is dropped, so the listener gets neither onComplete nor onFail.
        if (!TextUtils.isEmpty(code) && mListener != null) {
            mListener.onComplete(code);
        }
    }
}

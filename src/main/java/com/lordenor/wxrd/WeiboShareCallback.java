/*
 * Result listener for WeiboActivity's share request. Both onSuccess and onFail end by finishing
 * the activity, so the screen never outlives the answer.
 */
package com.lordenor.wxrd;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * WeiboActivity's "share_toweibo" answer: a toast tells whether the share went out, and the screen
 * closes either way.
 */
class WeiboShareCallback implements HttpManager.ResponseParamsListener {
    private final WeiboActivity activity;

    WeiboShareCallback(WeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        // A reply with success false is treated like a network failure. code, params and body are
        // not read.
        ToastUtils.showToast(success ? R.string.wb_share_success : R.string.wb_share_fail);
        activity.finish();
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.wb_share_fail);
        activity.finish();
    }
}

/*
 * Bind reply listener that carries the flag of one platform; QqRequestListener fixes it at 30.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * UserInfoActivity: the server's answer to binding a platform; a bound account sets the platform's flag.
 */
class BindRequestListener implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;
    private final int flag;

    BindRequestListener(UserInfoActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        // Refused replies also go to onBindResult, with their code, so the activity handles both
        // outcomes.
        activity.onBindResult(flag, success, code);
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        // A transport failure only shows a toast: onBindResult is not called and no flag changes.
        ToastUtils.showToast(R.string.user_bind_fail);
    }
}

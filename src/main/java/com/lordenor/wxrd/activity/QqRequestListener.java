package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * UserInfoActivity: the server's answer to binding QQ; a bound account sets flag 30.
 */
class QqRequestListener implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;

    QqRequestListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        activity.onBindResult(30, success, code);
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.user_bind_fail);
    }
}

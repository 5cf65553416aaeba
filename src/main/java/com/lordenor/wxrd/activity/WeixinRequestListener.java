package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * UserInfoActivity: the server's answer to binding WeChat; a bound account sets flag 31.
 */
class WeixinRequestListener implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;

    WeixinRequestListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        activity.onBindResult(31, success, code);
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.user_bind_fail);
    }
}

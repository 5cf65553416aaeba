package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * UserInfoActivity: the server's answer to binding Weibo; a bound account sets flag 32.
 */
class WeiboRequestListener implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;

    WeiboRequestListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        activity.onBindResult(32, success, code);
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.user_bind_fail);
    }
}

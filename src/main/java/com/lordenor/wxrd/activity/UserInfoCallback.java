package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.Map;

/**
 * UserInfoActivity's "user_center_info" answer: the server's user, or null (the stored values are
 * shown) when the request fails or is refused.
 */
class UserInfoCallback implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;

    UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        activity.onUserInfoLoaded(success ? JsonUtils.fromJson(params.get("items"), UserInfo.class) : null);
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        activity.onUserInfoLoaded(null);
    }
}

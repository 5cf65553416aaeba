/*
 * Turns both outcomes of one request into a single activity call. On success the parsed user is
 * passed through. On failure, whether from no network or an HttpException, null is passed, so
 * onUserInfoLoaded must accept null.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

import java.util.Map;

import rx.functions.Action2;

/**
 * UserInfoActivity's "user_center_info" answer: the server's user, or null (the stored values are
 * shown) when the request fails or brings no user.
 */
class UserInfoCallback implements Action2<UserInfo, Map<String, String>>, HttpAction {
    private final UserInfoActivity activity;

    UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(UserInfo info, Map<String, String> params) {
        // The params map, though it arrives with each answer, is not used here.
        activity.onUserInfoLoaded(info);
    }

    @Override
    public void call(boolean noNetWork, HttpException exception) {
        activity.onUserInfoLoaded(null);
    }
}

/*
 * Forwards the two AuthListener outcomes to UserInfoActivity and adds the platform this listener
 * was built for, so one activity method serves every platform.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.listener.AuthListener;

/**
 * UserInfoActivity: a platform's authorization for binding; its token goes to the platform to bind the
 * logged-in account.
 */
class BindAuthListener implements AuthListener<Object> {
    private final UserInfoActivity activity;
    private final BaseAuthorize platform;

    BindAuthListener(UserInfoActivity activity, BaseAuthorize platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onFail(boolean canceled, Exception e) {
        // canceled separates a user cancel from an error; both go to the same activity method.
        activity.onPlatformAuthFailed(canceled);
    }

    @Override
    public void onComplete(Object token) {
        // The token is passed untyped as an Object, together with the platform.
        activity.onPlatformAuthorized(platform, token);
    }
}

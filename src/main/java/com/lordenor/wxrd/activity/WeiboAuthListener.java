package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.share.listener.AuthListener;

/**
 * UserInfoActivity: the Weibo authorization for binding; its token goes to the platform to bind the
 * logged-in account.
 */
class WeiboAuthListener implements AuthListener<Object> {
    private final UserInfoActivity activity;

    WeiboAuthListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(boolean canceled, Exception e) {
        activity.onPlatformAuthFailed(canceled);
    }

    @Override
    public void onComplete(Object token) {
        activity.onPlatformAuthorized(activity.weiboShare, token);
    }
}

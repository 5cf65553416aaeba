/*
 * Ties the shared bind-authorization flow to the activity's weiboShare object.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the Weibo authorization for binding.
 */
class WeiboAuthListener extends BindAuthListener {
    WeiboAuthListener(UserInfoActivity activity) {
        super(activity, activity.weiboShare);
    }
}

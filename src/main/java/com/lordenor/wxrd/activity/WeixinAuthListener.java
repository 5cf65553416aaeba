/*
 * Ties the shared bind-authorization flow to the activity's weixinShare object.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the WeChat authorization for binding.
 */
class WeixinAuthListener extends BindAuthListener {
    WeixinAuthListener(UserInfoActivity activity) {
        super(activity, activity.weixinShare);
    }
}

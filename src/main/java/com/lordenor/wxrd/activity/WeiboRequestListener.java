/*
 * Reuses BindRequestListener and differs from the WeChat listener only in passing 32.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the server's answer to binding Weibo; a bound account sets flag 32.
 */
class WeiboRequestListener extends BindRequestListener {
    WeiboRequestListener(UserInfoActivity activity) {
        super(activity, 32);
    }
}

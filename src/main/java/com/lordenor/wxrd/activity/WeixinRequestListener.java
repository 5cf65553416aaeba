/*
 * Reuses BindRequestListener and differs from the Weibo listener only in passing 31.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the server's answer to binding WeChat; a bound account sets flag 31.
 */
class WeixinRequestListener extends BindRequestListener {
    WeixinRequestListener(UserInfoActivity activity) {
        super(activity, 31);
    }
}

/*
 * Subclass that only supplies the constant, so onBindResult receives 30 for every reply to a QQ
 * bind.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the server's answer to binding QQ; a bound account sets flag 30.
 */
class QqRequestListener extends BindRequestListener {
    QqRequestListener(UserInfoActivity activity) {
        super(activity, 30);
    }
}

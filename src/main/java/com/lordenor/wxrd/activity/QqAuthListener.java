/*
 * Ties BindAuthListener to activity.qqShare as its platform.
 */
package com.lordenor.wxrd.activity;

/**
 * UserInfoActivity: the QQ authorization for binding.
 */
class QqAuthListener extends BindAuthListener {
    QqAuthListener(UserInfoActivity activity) {
        // qqShare is read at construction, so it must already be set by then.
        super(activity, activity.qqShare);
    }
}

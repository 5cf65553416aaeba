/*
 * Reply listener for unbinding, parameterized by the preference key that holds the platform's
 * bound flag.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

/**
 * UserInfoActivity's unbinding of one platform: once the server forgot the account, the platform's
 * bound flag (the preference key given) is cleared and the rows show the new states.
 */
class LogoutCallback implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;
    private final int key;

    LogoutCallback(UserInfoActivity activity, int key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        if (success) {
            // The key is cleared before the four flags below are read, so the rows reflect the
            // unbinding.
            PrefernceUtils.putBoolean(key, false);
            // Flags 62, 32, 30 and 31 are passed in this order to applyLoginStates; the cleared
            // key shows as false there only if it is one of them.
            activity.applyLoginStates(PrefernceUtils.isFlagSet(62), PrefernceUtils.isFlagSet(32), PrefernceUtils.isFlagSet(30), PrefernceUtils.isFlagSet(31));
            ToastUtils.showToast(R.string.third_unbind_succ);
        } else {
            // A refused reply or a transport failure leaves the flag set and the rows as they
            // were.
            ToastUtils.showToast(R.string.change_fail);
        }
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.change_fail);
    }
}

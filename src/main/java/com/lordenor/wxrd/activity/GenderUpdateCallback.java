/*
 * Reply listener for a gender change. It reads the value to store from
 * UserInfoActivity.savedGender when the reply arrives, not when the request was sent.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

/**
 * UserInfoActivity's gender change: once the server took it, the gender sent (savedGender) is
 * stored under key 15.
 */
class GenderUpdateCallback implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;

    GenderUpdateCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        if (success) {
            // If savedGender changes while the request is in flight, the newer value is the one
            // stored.
            PrefernceUtils.putInt(15, activity.savedGender);
            ToastUtils.showToast(R.string.modified_success);
        } else {
            // Refused replies and transport failures show the same change_fail toast and store
            // nothing.
            ToastUtils.showToast(R.string.change_fail);
        }
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.change_fail);
    }
}

/*
 * Reply listener that holds the nickname that was sent, so the value stored and shown is the
 * request's own and is not read back from the activity.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

/**
 * UserInfoActivity's nickname change: once the server took it, the nickname is stored (key 13) and
 * shown; otherwise a toast says it was not set.
 */
class NicknameUpdateCallback implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;
    private final String nickname;

    NicknameUpdateCallback(UserInfoActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        if (success) {
            // The nickname is stored first and then shown as nicknameItem's right text; on any
            // failure neither changes.
            PrefernceUtils.putString2(13, nickname);
            activity.nicknameItem.setRightText(nickname);
        } else {
            ToastUtils.showToast(R.string.set_name_fail);
        }
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        ToastUtils.showToast(R.string.set_name_fail);
    }
}

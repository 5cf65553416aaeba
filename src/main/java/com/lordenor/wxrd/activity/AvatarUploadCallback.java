/*
 * Upload listener that keeps the photo File only to name it in the debug log. Both callbacks hide
 * the title bar progress first. A refused reply and a transport failure then take the same path
 * through onUploadFailed.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;

import java.io.File;
import java.util.Map;

/**
 * UserInfoActivity's avatar upload: the progress stops; a refused or failed upload of the photo says
 * so in a toast.
 */
class AvatarUploadCallback implements HttpManager.ResponseParamsListener {
    private final UserInfoActivity activity;
    private final File photo;

    AvatarUploadCallback(UserInfoActivity activity, File photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
        activity.titleBar.setProgressVisible(false);
        // A successful reply does nothing beyond hiding the progress; this class does not change
        // the avatar shown.
        if (!success) {
            onUploadFailed();
        }
    }

    @Override
    public void onFail(boolean isNetworkError, Exception e) {
        activity.titleBar.setProgressVisible(false);
        onUploadFailed();
    }

    private void onUploadFailed() {
        ToastUtils.showToast(R.string.upload_failed);
        Loger.debug("头像上传失败: " + photo.getName());
    }
}

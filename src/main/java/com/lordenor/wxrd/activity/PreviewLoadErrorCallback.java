/*
 * Failure hook of SimpleImageLoadingListener for ShowImageActivity's load, paired with
 * PreviewLoadSuccessCallback.
 */
package com.lordenor.wxrd.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.util.ToastUtils;

/**
 * ShowImageActivity: the picture could not be loaded; the progress wheel goes and a toast says so.
 */
class PreviewLoadErrorCallback extends SimpleImageLoadingListener {
	private final ShowImageActivity activity;

	PreviewLoadErrorCallback(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The wheel is hidden on failure too, so it does not keep spinning; failReason is not
		// shown to the user.
		activity.progressWheel.setVisibility(View.GONE);
		ToastUtils.showToast(R.string.load_pic_failed);
	}
}

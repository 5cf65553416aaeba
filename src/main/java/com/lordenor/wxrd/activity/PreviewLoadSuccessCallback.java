/*
 * Success hook for ShowImageActivity's picture load; unlike ImageLoadSuccessCallback, it does not
 * keep the Bitmap.
 */
package com.lordenor.wxrd.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ShowImageActivity: the picture has loaded, so its progress wheel goes.
 */
class PreviewLoadSuccessCallback extends SimpleImageLoadingListener {
	private final ShowImageActivity activity;

	PreviewLoadSuccessCallback(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.progressWheel.setVisibility(View.GONE);
	}
}

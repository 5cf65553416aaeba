/*
 * Success hook for the same load as ImageLoadErrorCallback; it writes the decoded Bitmap into the
 * activity's bitmap field.
 */
package com.lordenor.wxrd.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * MaterialResultActivity: the made picture has loaded; it is kept for saving and the progress
 * wheel goes.
 */
class ImageLoadSuccessCallback extends SimpleImageLoadingListener {
	private final MaterialResultActivity activity;

	ImageLoadSuccessCallback(MaterialResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// bitmap is assigned only here, so a failed load leaves it unchanged.
		activity.bitmap = loadedImage;
		activity.progressWheel.setVisibility(View.GONE);
	}
}

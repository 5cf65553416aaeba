/*
 * Builds a grid cell in code: 4dp padding, a centre-cropped image 72dp tall that fills the width,
 * and a white single-line centred title aligned to the bottom of the frame. Universal Image Loader
 * loads the picture asynchronously, using ImageLoaderHelper's options plus a rounded-corner
 * displayer. The radius is read on each setImageUrl call, so setCornerRadius must come first to
 * affect a load.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvatia.core.control.util.UnitUtils;

/**
 * One category cell of the discover page's grid (NewFindFragment): the category's picture with
 * rounded corners and its title laid over the lower edge.
 */
public class ZBItemFrameLayout extends FrameLayout {
	private final ImageView imageView;
	private final TextView textView;
	private float cornerRadius;

	public ZBItemFrameLayout(Context context) {
		super(context);
		int padding = UnitUtils.dipToPx(context, 4);
		setPadding(padding, padding, padding, padding);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The height is fixed while the width follows the parent, so a wider cell crops more of
		// the picture top and bottom.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, UnitUtils.dipToPx(context, 72)));
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		// Added after the image, so it is drawn on top of it.
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	/** In dp; applies to the next setImageUrl. */
	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getInstance().newOptionsBuilder()
				.displayer(new RoundedBitmapDisplayer(UnitUtils.dipToPx(getContext(), cornerRadius))).build());
	}
}

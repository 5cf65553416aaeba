/*
 * Decodes the drawable into the view's label field and then invalidates the view, so its next draw
 * can use the new bitmap.
 */
package com.lordenor.wxrd.widget;

import android.graphics.BitmapFactory;

/**
 * Loads the label bitmap of a LabelTextView from a drawable id and redraws the view.
 */
class LabelLoader implements Runnable {
	private final LabelTextView view;
	private final int id;

	LabelLoader(LabelTextView view, int id) {
		this.view = view;
		this.id = id;
	}

	@Override
	public void run() {
		view.label = BitmapFactory.decodeResource(view.getResources(), id);
		view.invalidate();
	}
}

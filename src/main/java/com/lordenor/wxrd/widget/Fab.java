/*
 * Shows and hides by visibility alone, with no animation of its own; show() first resets any
 * translation to zero.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * The floating button of the debug window (service/FxService), which MaterialSheetFab morphs
 * into its sheet.
 */
public class Fab extends ImageView implements AnimatedFab {

	public Fab(Context context) {
		this(context, null);
	}

	public Fab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void show() {
		show(0, 0);
	}

	@Override
	public void show(float translationX, float translationY) {
		setTranslationX(translationX);
		setTranslationY(translationY);
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		// INVISIBLE keeps the button's layout space, unlike GONE.
		setVisibility(INVISIBLE);
	}
}

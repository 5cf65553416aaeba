/*
 * Draws the text normally and then, when enabled, a 4 dp red circle near the top right corner; the
 * setter invalidates, so the dot appears or vanishes on the next draw.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a red dot badge at its top right corner.
 */
public class BadgerTextView extends TextView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean badgerEnable;

	public BadgerTextView(Context context) {
		this(context, null);
	}

	public BadgerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	public void setBadgerEnable(boolean enable) {
		badgerEnable = enable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badgerEnable) {
			float radius = 4 * getResources().getDisplayMetrics().density;
			// The centre moves inward by half the right and top padding. At density 2, width 200
			// and right padding 20, x is 200 - 8 - 10 = 182.
			canvas.drawCircle(getWidth() - radius - getPaddingRight() / 2f, radius + getPaddingTop() / 2f, radius, paint);
		}
	}
}

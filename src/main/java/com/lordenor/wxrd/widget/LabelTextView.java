/*
 * TextView that draws a bitmap beside or above its text when the label is switched on, the text is
 * non-empty and the package-private label field holds a bitmap. setLabel passes this view and the
 * id to a LabelLoader run through RunUtils.runSafely, and onDetachedFromWindow recycles the
 * bitmap.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lordenor.wxrd.util.RunUtils;

public class LabelTextView extends TextView {

	Bitmap label;
	private float labelPadding;
	private boolean labelShown;

	public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelTextView(Context context) {
		super(context);
	}

	public void setShowLabel(boolean shown) {
		labelShown = shown;
		invalidate();
	}

	public void setLabelPadding(float padding) {
		labelPadding = padding;
		invalidate();
	}

	public void setLabel(int id) {
		RunUtils.runSafely(new LabelLoader(this, id));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence text = getText();
		if (labelShown && !TextUtils.isEmpty(text) && label != null) {
			int width = getWidth();
			int height = getHeight();
			int labelHeight = label.getHeight();
			int x = 0;
			int y = 0;
			Rect bounds = new Rect();
			Paint paint = getPaint();
			paint.getTextBounds(text.toString(), 0, text.length(), bounds);
			// Placement matches only the exact gravity value, so combined gravities such as
			// LEFT|CENTER_VERTICAL keep x and y at 0, the top-left corner.
			switch (getGravity()) {
			case Gravity.LEFT:
				x = bounds.width() + getPaddingLeft();
				y = height - bounds.height() >> 1;
				break;
			case Gravity.CENTER:
				// x is the right edge of the centred text, e.g. width 200 and text width 100 give
				// 200 - 50 = 150; y puts the bitmap one label height above the text top, moved
				// down by labelPadding and clamped at 0.
				x = width - (width - bounds.width() >> 1);
				y = (height - bounds.height() >> 1) - labelHeight
						+ (int) labelPadding;
				y = y >= 0 ? y : 0;
				break;
			case Gravity.BOTTOM:
				x = width - bounds.width() >> 1;
				y = height - (bounds.height() + getPaddingBottom());
				break;
			}
			canvas.drawBitmap(label, x, y, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycling frees the bitmap, and nulling label makes onDraw skip drawing until a new
		// label is assigned.
		if (label != null) {
			if (!label.isRecycled())
				label.recycle();
			label = null;
		}
		super.onDetachedFromWindow();
	}
}

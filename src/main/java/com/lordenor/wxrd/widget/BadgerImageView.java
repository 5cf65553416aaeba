/*
 * Draws the normal image and then, when the badge is enabled, a badge anchored to the top right
 * corner: the badge drawable if one is set, otherwise a red oval, with optional centred text on
 * it. Every setter only stores its value and invalidates. onDraw recomputes the badge bounds each
 * time from the current height, paddings and text size.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a badge at its top right corner: a dot, or a label (e.g. a count) on the badge
 * drawable. The paddings place the badge inside the view and the text inside the badge.
 */
public class BadgerImageView extends ImageView {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();
	private boolean badgerEnable;
	private Drawable badgerDrawable;
	private int badgerHeight;
	private int horizontalPadding, verticalPadding;
	private int textLeftPadding, textRightPadding;
	private String text;

	public BadgerImageView(Context context) {
		this(context, null);
	}

	public BadgerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default badge height is 7 dp, truncated to whole pixels, so at density 2 it is 14
		// px.
		badgerHeight = (int) (7 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		dotPaint.setColor(Color.RED);
	}

	public void setBadgerEnable(boolean enable) {
		badgerEnable = enable;
		invalidate();
	}

	public void setBadgerDrawable(Drawable drawable) {
		badgerDrawable = drawable;
		invalidate();
	}

	public void setBadgerHeight(int height) {
		badgerHeight = height;
		invalidate();
	}

	public void setHorizontalPadding(int padding) {
		horizontalPadding = padding;
		invalidate();
	}

	public void setVerticalPadding(int padding) {
		verticalPadding = padding;
		invalidate();
	}

	public void setTextLeftPadding(int padding) {
		textLeftPadding = padding;
		invalidate();
	}

	public void setTextRightPadding(int padding) {
		textRightPadding = padding;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!badgerEnable) {
			return;
		}
		// Null and empty text both mean a plain dot.
		boolean hasText = null != text && text.length() > 0;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// With text, the badge is at least as tall as the font's ascent-to-descent span; without
		// text, it is just badgerHeight.
		int height = hasText ? Math.max(badgerHeight, (int) (metrics.descent - metrics.ascent)) : badgerHeight;
		// Width never drops below height, so no label or a short label gives a square, which the
		// oval turns into a circle. With height 14, a label 8 px wide plus paddings of 3 and 3
		// gives width 14, while a 20 px label gives 26.
		int width = hasText ? Math.max(height, (int) textPaint.measureText(text) + textLeftPadding + textRightPadding) : height;
		// With view width 100, horizontalPadding 4 and badge width 26, the bounds run from x 70 to
		// 96.
		int right = getWidth() - horizontalPadding;
		bounds.set(right - width, verticalPadding, right, verticalPadding + height);
		if (null != badgerDrawable) {
			badgerDrawable.setBounds(bounds);
			badgerDrawable.draw(canvas);
		} else {
			canvas.drawOval(new android.graphics.RectF(bounds), dotPaint);
		}
		if (hasText) {
			// Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
			// vertically. Ascent -10 and descent 3 put the baseline 3.5 px below the badge centre.
			float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
			canvas.drawText(text, bounds.centerX(), baseline, textPaint);
		}
	}
}

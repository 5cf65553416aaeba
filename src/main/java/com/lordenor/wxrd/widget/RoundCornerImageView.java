/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view. The radius is
 * 4dp times the display density, so a density of 3 gives 12 px. The path and rect are reused so
 * onDraw allocates nothing.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with 4dp round corners.
 */
public class RoundCornerImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 4 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after super.onDraw keeps the clip from affecting
		// later drawing on the same canvas.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

/*
 * Draws the text first and then the selected edge lines over it in onDraw. Gravity is a bit mask,
 * so several edges combine. Stroke width and padding come only from layout attributes, while
 * gravity and colour also have setters that invalidate.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavanor.wxkd.R;

/**
 * TextView that draws divider lines along the edges selected by its divide gravity (left 1, top 2,
 * right 4, bottom 8, as in
 * DivideRelativeLayout).
 */
public class DivideTextView extends TextView {
	private final Paint paint = new Paint();
	private int divideGravity;
	private float strokeWidth;
	private int divideColor;
	private int dividePadding;

	public DivideTextView(Context context) {
		this(context, null);
	}

	public DivideTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DivideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Reads the same styleable and indices as DivideLinearLayout, each with a default when
		// absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);
		divideGravity = a.getInt(8, 0);
		strokeWidth = a.getDimension(3, getResources().getDimension(R.dimen.divider_line_width));
		divideColor = a.getColor(1, getResources().getColor(R.color.line));
		dividePadding = (int) a.getDimension(2, 0);
		a.recycle();
	}

	public void setDivideGravity(int divideGravity) {
		this.divideGravity = divideGravity;
		invalidate();
	}

	public void setDivideColor(int divideColor) {
		this.divideColor = divideColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Half the stroke width keeps each edge line inside the view, since strokes are centred on
		// their coordinate.
		float delta = strokeWidth / 2.0f;
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(divideColor);
		if (0 != (divideGravity & 1)) {
			canvas.drawLine(delta, dividePadding, delta, height - dividePadding, paint);
		}
		if (0 != (divideGravity & 2)) {
			canvas.drawLine(dividePadding, delta, width - dividePadding, delta, paint);
		}
		if (0 != (divideGravity & 4)) {
			canvas.drawLine(width - delta, dividePadding, width - delta, height - dividePadding, paint);
		}
		if (0 != (divideGravity & 8)) {
			// Unlike DivideLinearLayout, the bottom line has no extra left inset.
			canvas.drawLine(dividePadding, height - delta, width - dividePadding, height - delta, paint);
		}
	}
}

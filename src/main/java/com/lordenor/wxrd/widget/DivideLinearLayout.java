/*
 * Draws edge lines and, when enabled, item separators in dispatchDraw, after the children, so the
 * lines lie on top of them. Gravity is a bit mask tested bit by bit, so any mix of edges can be
 * drawn at once. Values come from layout attributes in the constructor and can be changed later by
 * setters, each of which invalidates.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavanor.wxkd.R;

/**
 * LinearLayout that draws divider lines along the edges selected by its divide gravity (left 1,
 * top 2, right 4, bottom 8: the same bits
 * and attributes as DivideRelativeLayout), and optionally lines between its visible children.
 */
public class DivideLinearLayout extends LinearLayout {
	private final Paint paint = new Paint();
	private int divideGravity;
	private float strokeWidth;
	private int divideColor;
	private int dividePadding;
	private int leftPadding;
	private int itemDivideColor;
	private int itemDividePadding;
	private boolean itemDivideVisible;

	public DivideLinearLayout(Context context) {
		this(context, null);
	}

	public DivideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Attributes are read by index, each with a default when absent; the item divide colour
		// defaults to the edge divide colour.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);
		divideGravity = a.getInt(8, 0);
		strokeWidth = a.getDimension(3, getResources().getDimension(R.dimen.divider_line_width));
		divideColor = a.getColor(1, getResources().getColor(R.color.line));
		dividePadding = (int) a.getDimension(2, 0);
		leftPadding = (int) a.getDimension(4, 0);
		itemDivideVisible = a.getBoolean(5, false);
		itemDivideColor = a.getColor(6, divideColor);
		itemDividePadding = (int) a.getDimension(7, 0);
		a.recycle();
	}

	public void setDivideGravity(int divideGravity) {
		this.divideGravity = divideGravity;
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	public void setDivideColor(int divideColor) {
		this.divideColor = divideColor;
		invalidate();
	}

	public void setDividePadding(int dividePadding) {
		this.dividePadding = dividePadding;
		invalidate();
	}

	public void setItemDivideColor(int color) {
		itemDivideColor = color;
		invalidate();
	}

	public void setItemDividePadding(int padding) {
		itemDividePadding = padding;
		invalidate();
	}

	public void setItemDivideVisible(boolean visible) {
		itemDivideVisible = visible;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// A stroke is centred on its coordinate, so each edge line is offset by half the stroke
		// width to stay inside the view. A 2 px stroke on the left edge is drawn at x 1 and covers
		// 0 to 2.
		float delta = strokeWidth / 2.0f;
		// The paint is reset and set up again on every draw because the item separators below
		// change its colour.
		paint.reset();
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
			// Only the bottom line takes the extra leftPadding inset at its start.
			canvas.drawLine(dividePadding + leftPadding, height - delta, width - dividePadding, height - delta, paint);
		}
		if (!itemDivideVisible) {
			return;
		}
		// 相邻可见子view之间的分割线
		paint.setColor(itemDivideColor);
		// A separator goes on the leading edge of every visible child except the first, so it
		// always falls between two shown children. With children A, B (GONE) and C, one line is
		// drawn at C's left or top. INVISIBLE children still count.
		boolean first = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (GONE == child.getVisibility()) {
				continue;
			}
			if (!first) {
				if (HORIZONTAL == getOrientation()) {
					canvas.drawLine(child.getLeft(), itemDividePadding, child.getLeft(), height - itemDividePadding, paint);
				} else {
					canvas.drawLine(itemDividePadding, child.getTop(), width - itemDividePadding, child.getTop(), paint);
				}
			}
			first = false;
		}
	}
}

/*
 * Draws a single text label over the relative layout's own content, in the same way as
 * LabelLinearLayout but with a zero gravity first replaced by LEFT|TOP before the flags are
 * tested. Setters store a value and request a redraw; onDraw passes the decoded flags to
 * drawLabel, which measures with paint2 and positions the baseline inside the padding.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.quavanor.wxkd.R;

public class LabelRelativeLayout extends DivideRelativeLayout {
	
	public static final int LEFT = 0x1;
	public static final int TOP = 0x1 << 1;
	public static final int RIGHT = 0x1 << 2;
	public static final int BOTTOM = 0x1 << 3;
	public static final int CENTER = 0x1 << 4;

	/**
	 * Created once in the constructor and reconfigured with the current size and color on every
	 * draw.
	 */
	private Paint paint2;
	private String text;

	private float textSize;
	private int textColor;

	private float horizontalPadding;
	private float verticalPadding;

	private int gravity;

	public LabelRelativeLayout(Context context) {
		this(context, null);
	}

	public LabelRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Returning early in the editor leaves paint2 unset and skips attribute reading.
		if (isInEditMode())
			return;

		setWillNotDraw(false);
		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Uses the LabelLinearLayout attribute set, so both layouts accept the same XML attributes
		// at the same indices.
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.LabelLinearLayout);
		
		setTextSize(array.getDimensionPixelSize(0, spToPx(9)));
		setTextColor(array.getColor(1, Color.DKGRAY));
		setHorizontalPadding(array.getDimension(2, 0));
		setVerticalPadding(array.getDimension(3, 0));
		setGravity(array.getInt(4, 0));
		array.recycle();
	}

	public void setHorizontalPadding(float horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		invalidate();
	}

	public void setVerticalPadding(float verticalPadding) {
		this.verticalPadding = verticalPadding;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A flag is true when its bit is set in gravity. Gravity 0 selects left and top.
		int g = gravity == 0 ? LEFT | TOP : gravity;
		// For g=3 (LEFT|TOP) only left and top are true; every other masked bit compares against
		// 0.
		drawLabel(canvas, LEFT == (g & LEFT), TOP == (g & TOP), RIGHT == (g & RIGHT), BOTTOM == (g & BOTTOM), CENTER == (g & CENTER));
	}

	private void drawLabel(Canvas canvas, boolean left, boolean top,boolean right, boolean bottom, boolean center) {

		if (TextUtils.isEmpty(text)) return;

		int w = getWidth();
		int h = getHeight();

		paint2.setTextSize(textSize);
		paint2.setColor(textColor);

		float textWidth = paint2.measureText(text);

		float x = horizontalPadding;
		float y = 0;

		if (left) {
			x = horizontalPadding;
		} else if (right) {
			// Right alignment keeps the text's right edge horizontalPadding away from the view's
			// right edge.
			x = w - horizontalPadding - textWidth;
		} else if (center) {
			x = (w - textWidth) / 2;
		}

		// height of the text above the baseline
		float d = -(paint2.descent() + paint2.ascent());

		if (top) {
			y = verticalPadding + d;
		} else if (bottom) {
			// BOTTOM puts the baseline, not the descenders, verticalPadding above the bottom edge,
			// so letters such as g may reach into the padding.
			y = h - verticalPadding;
		} else if (center) {
			y = (h + d) / 2;
		}

		canvas.drawText(text, x, y, paint2);

	}

	/**
	 * Converts scaled pixels with the current display metrics; the constructor uses it for the 9sp
	 * default text size.
	 */
	public int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
}

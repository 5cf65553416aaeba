/*
 * Paints one line of text on top of the linear layout's normal drawing, placed by combinable
 * gravity flags plus padding. Each setter stores its value and calls invalidate, the constructor
 * feeds XML attributes through those same setters, and onDraw decodes the flags for drawLabel,
 * which measures the text and places its baseline.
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

public class LabelLinearLayout extends DivideLinearLayout {
	
	/**
	 * Flags use separate bits (1, 2, 4, 8, 16), so LEFT|BOTTOM is 9.
	 */
	public static final int LEFT = 0x1;
	public static final int TOP = 0x1 << 1;
	public static final int RIGHT = 0x1 << 2;
	public static final int BOTTOM = 0x1 << 3;
	public static final int CENTER = 0x1 << 4;

	private Paint paint;
	private String text;

	private float textSize;
	private int textColor;

	private float horizontalPadding;
	private float verticalPadding;

	private int gravity;

	public LabelLinearLayout(Context context) {
		this(context, null);
	}

	public LabelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor stops here, so no Paint exists and no attributes
		// are read.
		if (isInEditMode())
			return;

		// A ViewGroup skips onDraw by default; without this the label is never painted.
		setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Attributes are read by index: 0 size (default 9sp), 1 color, 2 and 3 paddings, 4
		// gravity.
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
		// A flag is true when its bit is set in gravity, so flags may be combined. Gravity 0
		// selects left and top.
		drawLabel(canvas, gravity == 0 || (gravity & LEFT) != 0, gravity == 0 || (gravity & TOP) != 0, (gravity & RIGHT) != 0, (gravity & BOTTOM) != 0, (gravity & CENTER) != 0);
	}

	private void drawLabel(Canvas canvas, boolean left, boolean top,boolean right, boolean bottom, boolean center) {

		if (TextUtils.isEmpty(text)) return;

		int w = getWidth();
		int h = getHeight();

		paint.setTextSize(textSize);
		paint.setColor(textColor);

		float textWidth = paint.measureText(text);

		float x = horizontalPadding;
		float y = 0;

		// LEFT is tested before RIGHT and CENTER, so it wins when combined; CENTER with w=200 and
		// a 60px text gives x=70.
		if (left) {
			x = horizontalPadding;
		} else if (right) {
			x = w - horizontalPadding - textWidth;
		} else if (center) {
			x = (w - textWidth) / 2;
		}

		// height of the text above the baseline
		float d = -(paint.descent() + paint.ascent());

		// With no vertical flag y stays 0. CENTER with h=100, ascent -20 and descent 6 gives d=14
		// and y=57, so the glyphs span 37 to 63 around the middle.
		if (top) {
			y = verticalPadding + d;
		} else if (bottom) {
			y = h - verticalPadding;
		} else if (center) {
			y = (h + d) / 2;
		}

		canvas.drawText(text, x, y, paint);

	}

	/**
	 * The cast truncates the scaled size toward zero.
	 */
	public int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
}

/*
 * Custom RelativeLayout that paints divider lines on top of its children along the edges picked by
 * a bit mask. Attributes are read once at construction and pushed through the setters, and each
 * setter stores its value and calls invalidate so the next draw uses it. On every draw,
 * drawDividers turns the mask into four edge flags and drawDividerLines paints one line per set
 * flag. In edit mode the attributes are skipped, so the mask stays at zero and no line is drawn.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;

/**
 * RelativeLayout that draws divider lines along the edges selected by its divide gravity.
 */
public class DivideRelativeLayout extends RelativeLayout {

	/**
	 * No bit set, so drawDividers finds every edge flag false.
	 */
	public static final int GRAVITY_NONE = 0;
	/**
	 * left divider line, drawn just inside the view's left edge.
	 */
	public static final int GRAVITY_LEFT = 1;
	/**
	 * top divider line, drawn just inside the view's top edge.
	 */
	public static final int GRAVITY_TOP = 2;
	/**
	 * right divider line, drawn just inside the view's right edge.
	 */
	public static final int GRAVITY_RIGHT = 4;
	/**
	 * bottom divider line, drawn just inside the view's bottom edge.
	 */
	public static final int GRAVITY_BOTTOM = 8;
	public static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/res-auto";
	private Paint paint = new Paint();
	/**
	 * OR of the GRAVITY_ flags, e.g. GRAVITY_LEFT | GRAVITY_BOTTOM gives 9 and draws the left and
	 * bottom lines.
	 */
	private
	@DivideGravity
	int divideGravity;
	private float strokeWidth;
	private int divideColor;
	private int dividePadding;
	/**
	 * Only shifts the start of the bottom line.
	 */
	private int leftPadding;

	public DivideRelativeLayout(Context context) {
		this(context, null);
	}

	public DivideRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		setWillNotDraw(false);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);

		// When the attribute is absent the mask stays GRAVITY_NONE.
		divideGravity = a.getInt(8, GRAVITY_NONE);

		setStrokeWidth(a.getDimension(3,
				getResources().getDimension(R.dimen.divider_line_width)));
		setDivideColor(a.getColor(1,
				App.getResourcesColor(R.color.line)));
		// The dimension is truncated to whole pixels.
		setDividePadding((int) a.getDimension(2, 0));
		setLeftPadding((int) a.getDimension(4, 0));

		a.recycle();
	}

	private int getAttrColor(AttributeSet attrs, String name, int defId) {
		int id = attrs.getAttributeResourceValue(ATTR_NAMESPACE, name, defId);
		if (defId == id) {
			return attrs.getAttributeIntValue(ATTR_NAMESPACE, name, defId);
		} else {
			return getResources().getColor(id);
		}
	}

	public void setDivideGravity(@DivideGravity int divideGravity) {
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

	private void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children keeps the lines above them.
		super.dispatchDraw(canvas);
		drawDividers(canvas);
	}

	private void drawDividers(Canvas canvas) {
		// OR-ing in a flag leaves the mask unchanged only when that bit is already set; with mask
		// 9, 9|1 is 9 (true) but 9|2 is 11 (false).
		boolean left = divideGravity == (divideGravity | GRAVITY_LEFT);
		boolean top = divideGravity == (divideGravity | GRAVITY_TOP);
		boolean right = divideGravity == (divideGravity | GRAVITY_RIGHT);
		boolean bottom = divideGravity == (divideGravity | GRAVITY_BOTTOM);
		drawDividerLines(canvas, left, top, right, bottom);
	}

	private void drawDividerLines(Canvas canvas, boolean left, boolean top, boolean right, boolean bottom) {
		// Reset clears earlier state before color and stroke width are set again.
		paint.reset();
		paint.setColor(divideColor);

		int width = getWidth();
		int height = getHeight();
		// Half the stroke keeps the line inside the view; a stroke of 2 centered at x=1 covers 0
		// to 2.
		float deltaWidth = strokeWidth / 2.0f;
		paint.setStrokeWidth(strokeWidth);
		if (left) {
			// dividePadding trims both ends of each line by the same amount.
			canvas.drawLine(deltaWidth, dividePadding, deltaWidth, height - dividePadding, paint);
		}
		if (top) {
			canvas.drawLine(dividePadding, deltaWidth, width - dividePadding, deltaWidth, paint);
		}
		if (right) {
			canvas.drawLine(width - deltaWidth, dividePadding, width - deltaWidth,
					height - dividePadding, paint);
		}
		if (bottom) {
			canvas.drawLine(dividePadding + leftPadding, height - deltaWidth, width - dividePadding,
					height - deltaWidth, paint);
		}
	}

	public @interface DivideGravity {
	}
}

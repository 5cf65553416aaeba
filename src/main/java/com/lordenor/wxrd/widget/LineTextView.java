/*
 * TextView that can draw a line along one side, or along all four, in a chosen color and stroke
 * width. Styled attributes set the side (default 0, the bottom), whether it shows (default yes),
 * the color (default c5) and the width (default 2 dip); the setters change these later and redraw.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.solvatia.core.control.util.UnitUtils;

public class LineTextView extends TextView {
	private boolean lineShown;
	private Paint linePaint;
	private int lineSide;

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		// Both shorter constructors route here with defStyle 0, so initAttributes runs for every
		// instance.
		this(context, attrs, 0);
	}

	public LineTextView(Context context) {
		this(context, null, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// linePaint is created first because setLineColor and setLineWidth below write to it.
		linePaint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LineTextView);

		lineSide = typedArray.getInteger(R.styleable.LineTextView_line_side, 0);

		lineShown = typedArray.getBoolean(R.styleable.LineTextView_show_line,
				true);

		setLineColor(typedArray.getColor(
				R.styleable.LineTextView_line_color,
				context.getResources().getColor(R.color.c5)));

		setLineWidth(typedArray.getDimension(
				R.styleable.LineTextView_line_width,
				UnitUtils.dipToPx(context, 2f)));

		typedArray.recycle();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setLineWidth(float width) {
		linePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setLineShown(boolean show) {
		this.lineShown = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height are read on each draw, so the line follows size changes.
		if (lineShown) {
			int width = getWidth();
			int height = getHeight();
			// -1:四边 0:底部 1:左边 2:顶部 3:右边
			switch (lineSide) {
			// Lines are centred on the view's edges at 0 and at width or height; a lineSide other
			// than -1 to 3 draws nothing.
			case 1:
				canvas.drawLine(0, 0, 0, height, linePaint);
				break;
			case 3:
				canvas.drawLine(width, 0, width, height, linePaint);
				break;
			case 2:
				canvas.drawLine(0, 0, width, 0, linePaint);
				break;
			case 0:
				canvas.drawLine(0, height, width, height, linePaint);
				break;
			case -1:
				canvas.drawLine(0, 0, 0, height, linePaint);
				canvas.drawLine(0, 0, width, 0, linePaint);
				canvas.drawLine(width, 0, width, height, linePaint);
				canvas.drawLine(0, height, width, height, linePaint);
				break;
			}
		}
	}
}

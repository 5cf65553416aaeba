/*
 * Draws one dot per ViewPager page across its width and highlights the current page, driven by
 * setScrollProgress with the pager's position and offset. Styled attributes choose the dot radius
 * (in dip, default 10 px), the default and selected colors, and whether the selected dot slides
 * with the offset or jumps at the halfway point. Nothing is drawn until a ViewPager is bound.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavanor.wxkd.R;
import com.solvatia.core.control.util.UnitUtils;

public class CircleNavigationBar extends LinearLayout {
	private ViewPager viewPager = null;
	private int position = 0;
	private int defaultColor = 0;
	private int selectedColor = 0;
	private int pageCount = 0;
	private float offset = 0;

	private Paint paint = null;

	private int radius = 0;

	private boolean movingIndicator = false;

	public CircleNavigationBar(Context context) {
		this(context, null);
	}

	public CircleNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// LinearLayout skips onDraw by default, so this is needed for the dots to appear.
		setWillNotDraw(false);

		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleNavigationBar);

		movingIndicator = typedArray.getBoolean(
				R.styleable.CircleNavigationBar_indicator_moving, false);

		int radiusValue = typedArray.getInt(
				R.styleable.CircleNavigationBar_indicatior_radius, -1);
		radius = (-1 != radiusValue) ? UnitUtils.dipToPx(context, radiusValue)
				: 10;

		int defaultColorValue = typedArray.getResourceId(
				R.styleable.CircleNavigationBar_indicatior_defaultColor, -1);
		defaultColor = (-1 != defaultColorValue) ? getResources().getColor(
				defaultColorValue) : getResources().getColor(R.color.c4);

		int selectedColorValue = typedArray.getResourceId(
				R.styleable.CircleNavigationBar_indicatior_selectedColor, -1);
		selectedColor = (-1 != selectedColorValue) ? getResources().getColor(
				selectedColorValue) : Color.RED;

		typedArray.recycle();
	}

	public void setContentViewPager(ViewPager viewPager) {
		bindViewPager(viewPager, -1);
	}

	public void bindViewPager(ViewPager viewPager, int number) {
		this.viewPager = viewPager;
		// A number of -1 takes the count from the pager's adapter, so setContentViewPager needs an
		// adapter already set; any other value overrides it.
		this.pageCount = -1 == number ? viewPager.getAdapter().getCount()
				: number;
		invalidate();
	}

	/**
	 * 跟随 ViewPager 的滑动：当前页与滑过的比例
	 */
	public void setScrollProgress(int position, float offset) {
		this.position = position;
		this.offset = offset;
		invalidate();
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (null != viewPager) {

			int count = this.pageCount;

			// pageCount must be non-zero since it divides the width; each dot is centred in its
			// slot, e.g. width 300 and 3 pages give centres at 50, 150 and 250.
			int interval = getWidth() / count;

			int radius = getHeight() / 2;

			paint.setAntiAlias(true);

			// Past halfway the next page is highlighted, e.g. position 1 with offset 0.6 selects
			// dot 2; from the last page it wraps to dot 0.
			int buttonPosition = offset > 0.5f ? position + 1 : position;
			if (offset > 0.5f && position == count - 1) {
				buttonPosition = 0;
			}

			for (int i = 0; i < count; i++) {

				if (!movingIndicator) {

					if (i == buttonPosition) {
						paint.setColor(selectedColor);
					} else {
						paint.setColor(defaultColor);
					}

					// 静止
				} else {

					paint.setColor(defaultColor);
				}

				canvas.drawCircle(i * interval + interval / 2, radius,
						this.radius, paint);
			}

			// 移动
			if (movingIndicator) {
				paint.setColor(selectedColor);

				// The sliding dot moves by offset times one slot, e.g. position 1, offset 0.5 and
				// interval 100 draw it at 200.
				canvas.drawCircle(position * interval + interval / 2 + offset
						* interval, radius, this.radius, paint);
			}

			// The paint is reset after each frame; anti-aliasing and colors are set again at the
			// start of the next draw.
			paint.reset();
		}

	}

}

/*
 * Arranges child views in a grid of a fixed column count. onMeasure gives every child the same
 * exact width (an equal share of the inner width minus the horizontal gap) and the fixed item
 * height, then sizes the layout from the number of rows. onLayout walks the children in order,
 * placing them left to right and wrapping after the last column. Views added through addView(View,
 * int) are themed and get a click listener that forwards a position to the item click listener.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.list.recycler.MyRecyclerViewAdapter;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.theme.util.ThemeUtils;

/**
 * Lays out children in rows of a fixed column count, each child sized to an
 * equal share of the width and a fixed item height.
 */
public class CenterGridLayout extends ViewGroup {

	/**
	 * Receives the clicked view and its recorded position; stays null until setOnItemClickListener
	 * is called.
	 */
	private MyRecyclerViewAdapter.OnItemClickListener onItemClickListener;
	private int columnCount;
	private float verticalPadding;
	private float horizontalPadding;
	private float itemHeight;

	public CenterGridLayout(Context context) {
		this(context, null);
	}

	public CenterGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CenterGridLayout);
		// Indices 0 to 3 are positions in the R.styleable.CenterGridLayout array; each value
		// defaults to 0 when the attribute is absent.
		setRaw(typedArray.getInteger(0, 0));
		setItemHeight(typedArray.getDimension(1, 0));
		setHorizontalPadding(typedArray.getDimension(2, 0));
		setVerticalPadding(typedArray.getDimension(3, 0));
		typedArray.recycle();
	}

	/**
	 * Sets the number of columns that both onMeasure and onLayout use.
	 */
	public void setRaw(int columnCount) {
		this.columnCount = columnCount;
		invalidate();
	}

	public void setVerticalPadding(float verticalPadding) {
		this.verticalPadding = verticalPadding;
		invalidate();
	}

	public void setHorizontalPadding(float horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		invalidate();
	}

	public void setItemHeight(float itemHeight) {
		this.itemHeight = itemHeight;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The width minus paddings is divided as ints before the float gap is subtracted, e.g.
		// width 1000, paddings 20 and 20, 3 columns and gap 10 give 960 / 3 - 10 = 310.
		int childWidth = (int) ((totalWidth - getPaddingLeft() - getPaddingRight())
				/ columnCount - horizontalPadding);
		int childHeight = (int) itemHeight;
		int widthSpec = MeasureSpec.makeMeasureSpec(childWidth,
				MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(childHeight,
				MeasureSpec.EXACTLY);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			v.measure(widthSpec, heightSpec);
		}
		int countFullRow;
		// Rounds up to whole rows, so 7 children in 3 columns give 3 rows.
		if (count % columnCount == 0) {
			countFullRow = count / columnCount;
		} else {
			countFullRow = count / columnCount + 1;
		}
		// Gaps fall only between rows: 3 rows of height 100 with gap 8 give 2 × 8 + 300 = 316
		// before padding.
		final float totalVPadding = verticalPadding * (countFullRow - 1);
		int totalHeight = (int) (totalVPadding + childHeight * countFullRow
				+ getPaddingTop() + getPaddingBottom());
		// resolveSize keeps the parent's size for EXACTLY specs and caps the computed size for
		// AT_MOST.
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
				resolveSize(totalHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		final int count = getChildCount();
		int currentColumn = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			child.layout(left, top, left + childWidth, top + childHeight);
			if (currentColumn < columnCount - 1) {
				currentColumn++;
				// The compound assignment truncates the float sum back to int.
				left += childWidth + horizontalPadding;
			} else {
				currentColumn = 0;
				left = getPaddingLeft();
				top += childHeight + verticalPadding;
			}
		}
	}

	@Override
	public void addView(final View v, final int index) {
		// The click position is the child count before this insertion, captured once when the view
		// is added.
		final int i = getChildCount();
		super.addView(v, index);
		ThemeUtils.applyTheme(v);
		// Replaces any click listener the view already had.
		v.setOnClickListener(new OnDelayedClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dispatchItemClick(i, view);
					}
				}));
	}

	/**
	 * Does nothing when no listener is set.
	 */
	final void dispatchItemClick(int position, View view) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view, position);
		}
	}

	public void setOnItemClickListener(
			MyRecyclerViewAdapter.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
}

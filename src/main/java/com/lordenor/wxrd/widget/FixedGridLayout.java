/*
 * Lays out its children as a grid of three equal-width columns and keeps at most one child in the
 * selected state. onMeasure gives each child exactly one column's width and any height, and sums
 * the tallest child of each row into the grid's height. onLayout then places children row by row
 * from those measured sizes. Each child gets a click handler when added; a click selects that
 * child, and the listener receives the child's index split into row and column.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 固定列数(3列)的网格:子view等分宽度,行高取该行最高者;点击子view时单选它并回调(行,列)。
 */
public class FixedGridLayout extends ViewGroup {
	/**
	 * Drives three things: the column width in measure and layout, where rows break, and how a
	 * child index maps to (row, column).
	 */
	public static final int COLUMNS = 3;
	/**
	 * Child index of the selected view; stays -1 until select runs.
	 */
	private int selectPosition = -1;
	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelect(int row, int col);
	}

	public FixedGridLayout(Context context) {
		this(context, null);
	}

	public FixedGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加一个文字在下、图片在上的选项 */
	public void addItem(int textRes, int drawableRes, boolean selected) {
		TextView item = new TextView(getContext());
		item.setGravity(Gravity.CENTER);
		item.setText(textRes);
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		addView(item);
		if (selected) {
			// addView must come first so that indexOfChild can find the new view; selecting it
			// clears the selected state of every other child.
			select(indexOfChild(item));
		}
	}

	public void addImage(int drawableRes) {
		ImageView image = new ImageView(getContext());
		image.setImageResource(drawableRes);
		addView(image);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Each added child gets this handler, which replaces any click listener set on it before.
		// The index is read when the click happens, so it follows children removed since then.
		child.setOnClickListener(v -> {
			int index = indexOfChild(v);
			select(index);
			if (null != listener) {
				// For example, index 5 gives row 5 / 3 = 1 and column 5 % 3 = 2.
				listener.onSelect(index / COLUMNS, index % COLUMNS);
			}
		});
	}

	private void select(int index) {
		selectPosition = index;
		for (int i = 0; i < getChildCount(); i++) {
			// Marks only the child at index as selected; an index outside the children leaves none
			// selected.
			getChildAt(i).setSelected(i == index);
		}
	}

	/** 未选中时为-1 */
	public int getSelectPosition() {
		return selectPosition;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, width 330 with 15 px of padding on each side gives (330 - 30) / 3 = 100 px
		// per column.
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The UNSPECIFIED height lets each child report its natural height at the fixed column
			// width.
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// Closes a row at its third column or at the last child, so a short last row still
			// counts: five children give rows 0–2 and 3–4.
			if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
				height += rowHeight;
				rowHeight = 0;
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// top moves down only after a full row, because nothing is placed below a short last
			// row.
			if (i % COLUMNS == COLUMNS - 1) {
				top += rowHeight;
				rowHeight = 0;
			}
		}
	}
}

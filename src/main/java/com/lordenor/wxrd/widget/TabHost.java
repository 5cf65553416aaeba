/*
 * A horizontal bar that keeps one child selected. Every child added gets a click listener that
 * routes to setSpecCheck, which moves the selection and reports the new and previous indices. The
 * only state is the index current, so removing or reordering children changes which tab it points
 * at.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部标签栏:子view为TabSpec,点击时选中该项并回调(当前位置,上次位置)。
 */
public class TabHost extends LinearLayout {
	private OnTabItemClickListener listener;
	private int current = 0;

	public interface OnTabItemClickListener {
		void onItemClick(View v, int current, int last);
	}

	public TabHost(Context context) {
		this(context, null);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		child.setOnClickListener(this::setSpecCheck);
		// Only the child added at the current index starts selected; with the initial 0, that is
		// the first child.
		child.setSelected(indexOfChild(child) == current);
	}

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		this.listener = listener;
	}

	/** 选中某个标签,并回调监听 */
	public void setSpecCheck(View tab) {
		int index = indexOfChild(tab);
		// A view that is not a child is ignored: no state change and no callback.
		if (-1 == index) {
			return;
		}
		int last = current;
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only children whose state differs are touched. Clicking the already selected tab
			// still calls the listener, with current equal to last.
			if (child.isSelected() != (i == index)) {
				child.setSelected(i == index);
			}
		}
		if (null != listener) {
			listener.onItemClick(tab, current, last);
		}
	}

	public void setBadgeVisible(int index, boolean visible) {
		View child = getChildAt(index);
		// getChildAt returns null for an out-of-range index, and instanceof is false for null, so
		// a bad index or a child that is not a TabSpec does nothing.
		if (child instanceof TabSpec) {
			((TabSpec) child).setBadgeVisible(visible);
		}
	}
}

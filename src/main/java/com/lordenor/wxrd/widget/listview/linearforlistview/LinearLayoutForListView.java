/*
 * Vertical layout that shows every row of a LinearLayoutBaseAdapter at once, with no view
 * recycling, and reports row clicks with the row, item and position. The adapter and the layout
 * point at each other. setAdapter detaches the old adapter, attaches the new one and builds the
 * rows, and the adapter's change calls lead back to bindItems.
 */
package com.lordenor.wxrd.widget.listview.linearforlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 竖直排列适配器各行的LinearLayout(用于嵌在滚动视图中的短列表),点击行回调(行,条目,位置)。
 */
public class LinearLayoutForListView extends LinearLayout {
	private LinearLayoutBaseAdapter<?> adapter;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(View view, Object item, int position);
	}

	public LinearLayoutForListView(Context context) {
		this(context, null);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(LinearLayoutBaseAdapter<?> adapter) {
		if (null != this.adapter) {
			this.adapter.attach(null);
		}
		this.adapter = adapter;
		// The adapter must not be null, since it is dereferenced here.
		adapter.attach(this);
		bindItems();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** 移除旧行,按适配器重建 */
	void bindItems() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View row = adapter.getView(i);
			row.setOnClickListener(v -> {
				if (null != listener) {
					// The item is looked up at click time, so it reflects the adapter's current
					// items.
					listener.onItemClick(v, adapter.getItem(position), position);
				}
			});
			addView(row);
		}
	}
}

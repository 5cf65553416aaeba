/*
 * Keeps its own copy of the items and builds one row view per position through getView. Once
 * attach links it to a LinearLayoutForListView, setItems, appendItems and notifyDataSetChanged
 * make that layout rebuild all rows; while unattached they only change the list. A null list
 * counts as empty.
 */
package com.lordenor.wxrd.widget.listview.linearforlistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayoutForListView的适配器:持有条目,每个条目由getView(position)生成一行;
 * 条目变化时通知所在布局重建各行。
 */
public abstract class LinearLayoutBaseAdapter<T> {
	private final ArrayList<T> items = new ArrayList<>();
	private LinearLayoutForListView layout;

	public LinearLayoutBaseAdapter(Context context, List<T> items) {
		if (null != items) {
			this.items.addAll(items);
		}
	}

	public abstract View getView(int position);

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		// Out-of-range positions throw from ArrayList.get.
		return items.get(position);
	}

	public void setItems(List<T> list) {
		items.clear();
		if (null != list) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendItems(List<T> list) {
		if (null != list) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	void attach(LinearLayoutForListView layout) {
		this.layout = layout;
	}

	public void notifyDataSetChanged() {
		if (null != layout) {
			layout.bindItems();
		}
	}
}

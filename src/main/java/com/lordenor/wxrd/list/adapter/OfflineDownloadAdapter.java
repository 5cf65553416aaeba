/*
 * Shows one CheckBox per title and keeps the checked state in a boolean array indexed by position,
 * so the state survives row recycling. getSelectedItems reads that array to build beans for the
 * checked rows.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lordenor.wxrd.bean.OfflineDownloadListBean;

import java.util.ArrayList;

/**
 * Offline download periods, one checkable row each. A selected row becomes a bean whose catId is
 * the row's position and whose catName is its title.
 */
public class OfflineDownloadAdapter extends BaseAdapter {

	private final Context context;
	private final String[] titles;
	/**
	 * Has the same length as titles and is all false at the start.
	 */
	private final boolean[] checked;

	public OfflineDownloadAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
		this.checked = new boolean[titles.length];
	}

	/** The checked rows, in list order. */
	public ArrayList<OfflineDownloadListBean> getSelectedItems() {
		ArrayList<OfflineDownloadListBean> list = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			if (checked[i]) {
				OfflineDownloadListBean bean = new OfflineDownloadListBean();
				// catId is the row index as text; for example, the third title gives "2".
				bean.catId = String.valueOf(i);
				bean.catName = titles[i];
				list.add(bean);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		// The old listener is removed before setChecked; otherwise restoring a recycled box's
		// state would write into the previous position's slot.
		box.setOnCheckedChangeListener(null);
		box.setText(titles[position]);
		box.setChecked(checked[position]);
		// The new listener captures this row's position, so a toggle updates only that row's
		// entry.
		box.setOnCheckedChangeListener((view, isChecked) -> checked[position] = isChecked);
		return box;
	}
}

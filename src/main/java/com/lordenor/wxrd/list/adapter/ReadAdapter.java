/*
 * Lists article titles in plain text rows and marks read articles through each view's selected
 * state.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.Article;

import java.util.ArrayList;

public class ReadAdapter extends MyBaseAdapter<Article> {

	public ReadAdapter(Context context, ArrayList<Article> list) {
		super(context, list);
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {
		return inflater.inflate(R.layout.read_item, parent, false);
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		// The row root must be a TextView, otherwise the row stays unbound.
		if (!(view instanceof TextView)) {
			return;
		}
		Article item = getItem(position);
		TextView tView = (TextView) view;
		tView.setText(item.title);
		// is_read drives the selected state, so a state-based colour or drawable can style read
		// titles.
		tView.setSelected(item.is_read);
	}
}

/*
 * Adapter over plain title strings, showing each as one centered TextView that is built in code,
 * with no layout file or holder.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 兴趣分类的封面（AddInterestFragment 的 FancyCoverFlow），每项显示分类标题
 */
public class InterestCoverAdapter extends MyBaseAdapter<String> {

	public InterestCoverAdapter(Context context, List<String> titles) {
		super(context, titles);
	}

	public String getTitle(int position) {
		return getItem(position);
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		// No holder or tag is used; bindView casts the view straight to TextView, so newView must
		// keep returning a TextView.
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public void bindView(int type, int position, View view, ViewGroup parent) {
		((TextView) view).setText(getTitle(position));
	}
}

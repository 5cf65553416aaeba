/*
 * Binds hot-search entries into rows. Each row shows the entry's name, plus a hot flag when the
 * entry is marked hot.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.HotSearch;

import java.util.ArrayList;

/**
 * 文章搜索界面适配器
 */
public class HotSearchAdapter extends MyBaseAdapter<HotSearch> {

	public HotSearchAdapter(Context context, ArrayList<HotSearch> list) {
		super(context, list);
	}

	static class ViewHolder {
		@ID(id = R.id.tv_new)
		TextView nameView;
		@ID(id = R.id.iv_hot_flag)
		View     hotFlagView;
	}

	@Override
	public View newView(int location, int position, View root, ViewGroup container) {

		return inflateForHelperDefault(container, R.layout.article_search_item, new ViewHolder());
	}

	@Override
	public void bindView(int location, int position, View root, ViewGroup container) {

		HotSearch item = getItem(position);
		// The holder is the one newView attached as the row's tag.
		ViewHolder holder = (ViewHolder) root.getTag();
		holder.nameView.setText(item.name);

		// Only an ishot value of exactly 1 shows the flag. Any other value, including 0 or 2,
		// hides it and frees its space.
		holder.hotFlagView.setVisibility(1 == item.ishot ? View.VISIBLE : View.GONE);
	}

}

/*
 * Builds search-history rows for a linear-layout list. Each row shows a past search word and has
 * an image whose clicks go to one shared listener. getView inflates a new row on every call,
 * applies the theme, fills a fresh holder with ViewHelper.init, and then binds the entry.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends LinearLayoutBaseAdapter<SearchHistory> {

	private Context context2;
	private View.OnClickListener clickListener;

	public SearchHistoryAdapter(Context context, List<SearchHistory> list,	View.OnClickListener clickListener) {
		super(context, list);
		this.context2 = context;
		this.clickListener = clickListener;
	}

	public void bindHolder(int position, ViewHolder holder) {

		SearchHistory itemInfo = getItem(position);
		if (itemInfo != null) {

			holder.titleView.setText(itemInfo.word);
			// The word is stored as the image's tag so the shared listener can tell which entry
			// was tapped. If the listener is null, the image gets no click handling.
			if (clickListener != null) {
				holder.imageView.setTag(itemInfo.word);
				holder.imageView.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	public View getView(int position) {

		// With a null parent, the view is not attached to any root, and nothing is recycled
		// between calls.
		View v = LayoutInflater.from(context2).inflate(R.layout.search_history_item, null, false);
		ThemeUtils.applyTheme(v);
		ViewHolder holder = new ViewHolder();
		ViewHelper.init(holder, v,false);
		bindHolder(position, holder);
		return v;
	}

	public static class ViewHolder {
		@ID(id = R.id.tv_history_title)
		TextView titleView;

		@ID(id = R.id.iv_history_img)
		ImageView imageView;

	}


}

/*
 * Lists ranking channels by name, colours the selected row differently and, once a listener is
 * set, sends row taps to it. setSelectedPosition and setOnItemClickedListener both call
 * notifyDataSetChanged, so rows rebind with the new colour or click handler.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.listener.ItemClickedListener;

import java.util.ArrayList;

public class RankingMenuAdapter extends MyBaseAdapter<ChannelItem> {

	public RankingMenuAdapter(Context context, ArrayList<ChannelItem> channels) {
		super(context, channels);
	}

	private ItemClickedListener itemClickedListener;

	/** A tapped row's channel goes to the callback as its title and catid. */
	public void setOnItemClickedListener(ItemClickedListener callback) {
		this.itemClickedListener = callback;
		// Rebinding is needed because bindView attaches row click handlers only while a listener
		// is set.
		notifyDataSetChanged();
	}

	void onRowClicked(int position) {
		ChannelItem picked = getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("title", picked.name);
		bundle.putInt("catid", picked.id);
		itemClickedListener.onItemClickedCallback(position, bundle);
	}

	private static class ViewHolder {
		@ID(id = R.id.iv_title)
		TextView title;
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {

		return inflateForHelperDefault(parent, R.layout.item_ranking, new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ChannelItem item = getItem(position);
		holder.title.setText(item.name);
		// Rows are compared with selectedPosition, which starts at 0. The first row is therefore
		// highlighted until another position is set.
		holder.title.setTextColor(App.getResourcesColor(selectedPosition == position ? R.color.tab_press_text_color : R.color.sliding_normal_color));
		if (itemClickedListener != null) {
			// The lambda captures this bind's position. Rebinding a recycled row replaces it with
			// a handler for the new position.
			view.setOnClickListener(v -> onRowClicked(position));
		}
	}

	/**
	 * Index of the highlighted row. It is read by bindView and changed only through
	 * setSelectedPosition.
	 */
	private int selectedPosition;

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
}

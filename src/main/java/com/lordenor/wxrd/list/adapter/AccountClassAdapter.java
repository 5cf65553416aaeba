/*
 * Shows channel items as a thumbnail with a name. Rows are inflated through the base adapter's
 * helper, and row clicks are forwarded, with their position, to a listener if one is set.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.list.recycler.MyRecyclerViewAdapter;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class AccountClassAdapter extends MyBaseAdapter<ChannelItem> {

	public AccountClassAdapter(Context context, ArrayList<ChannelItem> objects) {
		super(context, objects);
	}


	private static class ViewHolder {
		@ID(id = R.id.iv_thumb)
		ImageView thumbView;
		@ID(id = R.id.tv_name)
		TextView nameView;
	}

	private MyRecyclerViewAdapter.OnItemClickListener itemClickListener;

	@Override
	public View newView(int p, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent,
				R.layout.item_classificationspot2, new ViewHolder());
	}

	@Override
	public void bindView(int p, final int position, View convertView,
			ViewGroup parent) {
		// The second int argument is the position passed to getItem; p is not read here.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final ChannelItem data = getItem(position);
		ImageLoaderHelper.getInstance().displayImageNoFallback(holder.thumbView, data.pic);
		holder.nameView.setText(data.name);
		// The click listener is replaced on every bind, so a recycled row reports the position it
		// shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dispatchItemClick(position, v);
			}
		});
	}

	private void dispatchItemClick(int position, View v) {
		// With no listener set, clicks are dropped.
		if (itemClickListener != null)
			itemClickListener.onItemClick(v, position);
	}

	public void setOnItemClickListener(MyRecyclerViewAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
}

/*
 * Lists subscribable accounts with avatar, name, subscriber count and rating, description and a
 * subscribe toggle. Taps on the toggle go to a listener if one is set. updateSubscribeState copies
 * a new subscribed flag back into the matching entry and redraws.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class AccountListAdapter extends MyBaseAdapter<SubscribeItem> {
	static class ViewHolder {
		@ID(id = R.id.iv_account_cover)
		private ImageView coverView;
		@ID(id = R.id.tv_account_name)
		private TextView nameView;
		@ID(id = R.id.tv_subscribe_info)
		private TextView subscribeInfoView;
		@ID(id = R.id.tv_account_info)
		private TextView accountInfoView;
		@ID(id = R.id.tv_account_subscribe)
		private TextView subscribeView;
	}

	/**
	 * Uses the listener interface declared by AccountSubscribeListAdapter.
	 */
	private AccountSubscribeListAdapter.OnSubscribeListener subscribeListener;

	public AccountListAdapter(Context context, ArrayList<SubscribeItem> objects) {
		super(context, objects);
	}

	/**
	 * 产生一个视图
	 */
	@Override
	public View newView(int p, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.item_accountlist,
				new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final SubscribeItem item = getItem(position);

		ImageLoaderHelper.getInstance().displayRoundedImage(holder.coverView,
				item.avatar);

		holder.nameView.setText(item.name);
		// The format gets subs and good_rate with a percent sign added, so a rate of 95 shows as
		// 95%.
		holder.subscribeInfoView.setText(App.getStr(
				R.string.account_subscribe_value, item.subs,
				item.good_rate + "%"));
		holder.accountInfoView.setText(item.description);

		// Selected state and label both follow isSub and are set on every bind, so a recycled row
		// never keeps another item's state.
		holder.subscribeView.setSelected(item.isSub);
		holder.subscribeView
				.setText(item.isSub ? R.string.already_subscribe
						: R.string.add_subscribe);

		holder.subscribeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSubscribeClick(holder, item, v);
			}
		});
	}

	private void onSubscribeClick(final ViewHolder holder,
			SubscribeItem subscribe, View v) {
		// The listener gets the toggle view itself, so it can restyle that row directly; with no
		// listener the tap does nothing.
		if (subscribeListener != null)
			subscribeListener.onSubscribe(holder.subscribeView, subscribe);
	}

	/**
	 * 更新订阅状态
	 */
	public void updateSubscribeState(SubscribeItem item) {
		if (item != null) {
			// indexOf finds the first entry equal to item under SubscribeItem's equals; only isSub
			// is copied, and a null or absent item changes nothing.
			int index = items.indexOf(item);
			if (-1 != index) {
				items.get(index).isSub = item.isSub;
				notifyDataSetChanged();
			}
		}
	}

	public void setOnSubscribeListener(
			AccountSubscribeListAdapter.OnSubscribeListener listener) {
		this.subscribeListener = listener;
	}
}

/*
 * Lists accounts with an avatar, a name, an info line and a subscribe toggle whose taps go to an
 * OnSubscribeListener. bindView sets the button's selected state and label from isSub.
 * updateSubscribeState copies a new isSub onto the matching list item and refreshes the list. The
 * info line shows the description, or a count string when showDescription is false.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class RecentReadListAdapter extends MyBaseAdapter<SubscribeItem> {

	public interface OnSubscribeListener {
		void onSubscribe(TextView view, SubscribeItem item);
	}

	/**
	 * False by default, as the two-argument constructor leaves it.
	 */
	private boolean showDescription = false;

	public RecentReadListAdapter(Context context, ArrayList<SubscribeItem> items) {
		super(context, items);
	}

	public RecentReadListAdapter(Context context, boolean showDescription, ArrayList<SubscribeItem> items) {
		super(context, items);
		this.showDescription = showDescription;
	}

	public static class ViewHolder {
		@ID(id = R.id.ci_cover)
		ImageView cover;
		@ID(id = R.id.tv_subscribe_name)
		TextView name;
		@ID(id = R.id.tv_subscribe_info)
		TextView info;
		@ID(id = R.id.tv_subscribe)
		TextView subscribeButton;
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {
		return inflateForHelperDefault(parent,R.layout.account_subscribe_list_item ,new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		SubscribeItem item = getItem(position);
		ImageLoaderHelper.getInstance().displayRoundedImage(holder.cover, item.avatar);
		holder.name.setText(item.name);
		if (showDescription) {
			holder.info.setText(item.description);
		} else {
			// subs takes precedence over count. If both are empty, the info text keeps whatever
			// the recycled row last showed.
			if (!TextUtils.isEmpty(item.subs)) {
				holder.info.setText(App.getStr(R.string.subscribe_review_info, item.subs));
			} else if (!TextUtils.isEmpty(item.count)) {
				holder.info.setText(App.getStr(R.string.subscribe_review_info, item.count));
			}
		}
		holder.subscribeButton.setSelected(item.isSub);
		holder.subscribeButton.setText(item.isSub ? R.string.already_subscribe : R.string.add_subscribe);
		// The button itself is handed to the listener so the listener can update the tapped view
		// directly.
		holder.subscribeButton.setOnClickListener((v) -> onSubscribeClicked(holder, item , v));
	}

	private void onSubscribeClicked(ViewHolder holder, SubscribeItem item , View v){
			// With no listener set, taps are ignored.
			if (listener != null) {
				listener.onSubscribe(holder.subscribeButton, item);
			}
	}

	private OnSubscribeListener listener;

	public void setOnSubscribeListener(OnSubscribeListener listener) {
		this.listener = listener;
	}

	public void updateSubscribeState(SubscribeItem item) {
		if (item != null) {
			// indexOf matches by SubscribeItem.equals, so the argument may be a different
			// instance, and only the stored item's isSub changes. A null or absent item does
			// nothing.
			int index = items.indexOf(item);
			if (-1 != index) {
				SubscribeItem item2 = items.get(index);
				item2.isSub = item.isSub;
				notifyDataSetChanged();
			}
		}
	}
}

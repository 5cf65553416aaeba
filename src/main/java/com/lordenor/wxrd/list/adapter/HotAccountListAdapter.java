/*
 * Shows a ranked list of accounts. Each row shows its rank, the account details and a subscribe
 * toggle. The rank badge colour depends on the row position. Taps on the toggle go to ServerUtils,
 * which changes the opposite of the current state. Outside callers refresh subscription flags
 * through updateSubscribe or syncSubscribes, and each of these calls notifyDataSetChanged.
 */
package com.lordenor.wxrd.list.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.DrawableBuilder;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.Duration;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;

/**
 * 热门账号列表
 */
public class HotAccountListAdapter extends MyBaseAdapter<SubscribeItem> {

	private FragmentActivity activity;
	/**
	 * These are badge colour resource ids in rank order. Only the first three ranks get distinct
	 * colours, and the last colour covers every later rank.
	 */
	private int[] colors;

	static class ViewHolder {
		@ID(id = R.id.circleimageview_hotspotlist_item)
		ImageView avatarView;
		@ID(id = R.id.textview_spotlist_item_sort)
		TextView  sortView;
		@ID(id = R.id.textview_spotlist_item_spotname)
		TextView  nameView;
		@ID(id = R.id.textview_spotlist_item_classification)
		TextView  categoryView;
		@ID(id = R.id.textview_spotlist_item_rate)
		TextView  rateView;
		@ID(id = R.id.textview_spotlist_item_spotinfo)
		TextView  infoView;
		@ID(id = R.id.tv_subscribe)
		TextView  subscribeView;
	}

	public HotAccountListAdapter(FragmentActivity context, ArrayList<SubscribeItem> list) {
		super(context, list);
		this.activity = context;
		colors = new int[] { R.color.red, R.color.dark_orange, R.color.orange, R.color.dark_gray };
	}

	@Override
	public View newView(int location, int position, View root, ViewGroup container) {

		return inflateForHelperDefault(container, R.layout.item_hotspotlist, new ViewHolder());
	}

	@Override
	public void bindView(int location, int position, View root, ViewGroup container) {
		// The holder comes from the tag that newView's inflation attached to the row.
		final ViewHolder holder = (ViewHolder) root.getTag();
		final SubscribeItem item = getItem(position);
		// 加载头像
		ImageLoaderHelper.getInstance().displayRoundedImage(holder.avatarView, item.avatar);

		holder.nameView.setText(item.name);

		 holder.nameView.setSelected(item.isReaded);

		holder.infoView.setText(item.description);
		// Ranks are shown 1-based, so position 0 is displayed as "1".
		holder.sortView.setText(String.valueOf(position + 1));
		ThemeUtils.setBackground(holder.sortView, buildRankBackground(position));
		holder.categoryView.setText(App.getStr(R.string.subscribes_count, item.follow));
		holder.rateView.setText(String.valueOf(App.getStr(R.string.good_review, item.good_rate)));

		holder.subscribeView.setText(item.isSub ? R.string.already_subscribe : R.string.add_subscribe);
		holder.subscribeView.setSelected(item.isSub);
		
		// The listener is replaced on every bind, so a recycled row always acts on the item it
		// currently shows.
		holder.subscribeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubscribeClick(holder, item, v);
			}
		});
	}
	
	private void onSubscribeClick(ViewHolder holder, SubscribeItem item, View v) {
		// Passes !item.isSub as the state to move to, so a subscribed account is unsubscribed and
		// an unsubscribed one is subscribed.
		ServerUtils.subscribeAccountWithView(activity, holder.subscribeView, item, !item.isSub, item.account, String.valueOf(item.id), null);
	}

	/**
	 * 构建排名背景
	 */
	private Drawable buildRankBackground(int position) {
		final int maxCount = colors.length;
		// Positions past the end of the array are clamped to the last index. With four colours,
		// position 2 uses index 2 and position 7 uses index 3.
		final int index = position >= maxCount ? maxCount - 1 : position;
		final int rankColor = colors[index];
		return DrawableBuilder.createCornerDrawable(activity, App.getResourcesColor(rankColor), Duration.ALL, UnitUtils.dipToPx(activity, 3.0F));
	}

	/**
	 * 更新订阅状态
	 * 
	 * @param item
	 *            产生变化的对象
	 */
	public void updateSubscribe(SubscribeItem item) {
		if (item != null) {
			// The match relies on SubscribeItem equality, so the incoming item may be a different
			// instance from the one stored in the list.
			int position = items.indexOf(item);
			if (-1 != position) {
				// Only isSub is copied onto the stored item, and all other fields keep their list
				// values.
				items.get(position).isSub = item.isSub;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 同步公众号订阅状态
	 */
	public void syncSubscribes() {
		// An empty list skips both the server marking and the redraw.
		if (!items.isEmpty()) {
			ServerUtils.markSubscribed(items);
			notifyDataSetChanged();
		}
	}
}

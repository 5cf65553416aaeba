/*
 * Binds subscribed articles into rows and forwards two kinds of tap: one on the account name and
 * one on the whole row. getMaxId and getMinId scan the current items for the article id bounds and
 * return -1 when the list is empty.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.AccountSubscribe;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.List;

/**
 * 我的订阅：所订阅公众号的文章，每条显示公众号名称、封面和标题
 */
public class SubscribeAdapter extends MyBaseAdapter<AccountSubscribe> {

	public static class ViewHolder {
		@ID(id = R.id.tv_account_name)
		TextView accountName;
		@ID(id = R.id.iv_thumb)
		ImageView thumb;
		@ID(id = R.id.tv_title)
		TextView title;
	}

	private SubscribeItemClickListener itemClickListener;

	public SubscribeAdapter(Context context, List<AccountSubscribe> items) {
		super(context, items);
	}

	public void setItemClickListener(SubscribeItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.subscribe_article_item, new ViewHolder());
	}

	@Override
	public void bindView(int type, int position, View view, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final AccountSubscribe item = getItem(position);
		holder.accountName.setText(item.account_name);
		holder.title.setText(item.title);
		// The thumbnail is hidden when thumb is empty, but the image load below still runs either
		// way.
		holder.thumb.setVisibility(TextUtils.isEmpty(item.thumb) ? View.GONE : View.VISIBLE);
		ImageLoaderHelper.getInstance().displayDefaultImage(holder.thumb, item.thumb);
		// Both click listeners are set on every bind so recycled rows report their current item.
		// The null checks let rows be bound before a listener is set.
		holder.accountName.setOnClickListener(v -> {
			if (itemClickListener != null) itemClickListener.onTitleClick(item);
		});
		view.setOnClickListener(v -> {
			if (itemClickListener != null) itemClickListener.onItemClick(item);
		});
	}

	/**
	 * @return 列表中最大的文章 id，空列表为 -1
	 */
	public int getMaxId() {
		int max = -1;
		for (AccountSubscribe item : items) {
			max = Math.max(max, item.id);
		}
		return max;
	}

	/**
	 * @return 列表中最小的文章 id，空列表为 -1
	 */
	public int getMinId() {
		int min = -1;
		for (AccountSubscribe item : items) {
			// -1 marks that no item has been seen yet, so the first item's id replaces it; for
			// example, ids 7, 3, 9 give 3.
			min = -1 == min ? item.id : Math.min(min, item.id);
		}
		return min;
	}
}

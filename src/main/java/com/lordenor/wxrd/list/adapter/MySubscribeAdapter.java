/*
 * Shows subscribed accounts as rows, optionally followed by one footer row whose get-more link
 * reports through a listener. Each ListItem's position field is read as its view type: real rows
 * carry TYPE_ITEM (1) and the footer carries TYPE_FOOTER (0), and newView and bindView switch on
 * it. The footer ListItem is created lazily and kept both in the adapter list and in extraItems.
 * appendItems inserts new pages ahead of it so it stays last. Row and footer clicks go to the
 * OnSubscribeClickListener when one is set.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.MyAccountSubscribe;
import com.lordenor.wxrd.list.ListItem;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class MySubscribeAdapter extends MyBaseAdapter<ListItem> {
	public final static int TYPE_ITEM = 1;
	/**
	 * Derived from TYPE_ITEM: 1 - 1 = 0. The two types are therefore 0 and 1, which fits the count
	 * of 2 returned by getViewTypeCount.
	 */
	public final static int TYPE_FOOTER = TYPE_ITEM - 1;
	private final static int VIEW_TYPE_COUNT = 2;

	public interface OnSubscribeClickListener {
		void onSubscribeClick(MyAccountSubscribe subscribe);

		void onMoreClick();
	}

	/**
	 * Extra rows tracked apart from the data. addExtraItem only ever puts the one shared extraItem
	 * here, and at most once.
	 */
	private final ArrayList<ListItem> extraItems = new ArrayList<>();
	private ListItem extraItem;

	/**
	 * When true, rows show the account description. When false, they show a formatted count
	 * string.
	 */
	private boolean showDescription;

	public MySubscribeAdapter(Context context,
			boolean showDescription, ArrayList<ListItem> list) {
		super(context, list);
		this.showDescription = showDescription;

	}

	public static class ViewHolder {
		@ID(id = R.id.iv_subscribe_thumb)
		ImageView thumb;
		@ID(id = R.id.iv_subscribe_title)
		TextView title;
		@ID(id = R.id.tv_des1)
		TextView description;
		@ID(id = R.id.tv_lately_article_time)
		TextView date;
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {
		View rtVal = null;
		switch (p) {
		case TYPE_FOOTER:
			rtVal = inflateThemed(parent, R.layout.recommend_subscribe_account_footer);
			// The footer link is wired once at inflate time, because bindView does nothing for
			// footer rows.
			rtVal.findViewById(R.id.tv_get_more).setOnClickListener(v -> onMoreClicked(v));
			break;
		case TYPE_ITEM:
			rtVal = inflateForHelperDefault(parent, R.layout.my_subscribe_item, new ViewHolder());
			break;
		}
		return rtVal;
	}

	private void onMoreClicked(View v) {
		// The analytics event is logged only when a listener is set.
		if (listener != null) {
			UMUtils.onEvent("subscribe_more");
			listener.onMoreClick();
		}
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		switch (p) {
		case TYPE_ITEM:
			bindSubscribeItem(position, view);
			break;
		default:
			break;
		}
	}

	private void bindSubscribeItem(int position, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ListItem listItem = getItem(position);
		Object v = listItem.value;
		// Items whose value is not a MyAccountSubscribe leave the row as it was inflated or last
		// bound.
		if (v instanceof MyAccountSubscribe) {
			MyAccountSubscribe item = (MyAccountSubscribe) v;
			holder.title.setText(item.account_name);
			ImageLoaderHelper.getInstance().displayRoundedImage(holder.thumb,
					item.avatar);
			if (showDescription) {
				holder.description.setText(item.description);
			} else {
				holder.description.setText(App.getStr(
						R.string.subscribe_review_info, item.count));
			}
			holder.date.setText(DateUtils.format("yyyy-MM-dd HH:mm",
					item.input_time));
			// Reset on every bind, since a recycled row may have shown another account.
			view.setOnClickListener(v1 -> onSubscribeItemClicked(item , v1));
		}
	}

	private void onSubscribeItemClicked(MyAccountSubscribe item , View v){
			if (listener != null) {
				listener.onSubscribeClick(item);
			}
	}

	private OnSubscribeClickListener listener;

	public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
		this.listener = listener;
	}


	@Override
	public int getItemViewType(int position) {
		// The ListItem's position field holds the view type, not an index. It must be TYPE_ITEM or
		// TYPE_FOOTER for newView to produce a view.
		return getItem(position).position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public void appendItems(ArrayList<ListItem> items) {
		// When extra items exist, new items are inserted ahead of them. For example, with 10 items
		// and 1 extra item, the insert index is 10 - 1 = 9.
		int extraItemCount = extraItems.size();
		if (extraItemCount == 0) {
			super.appendItems(items);
		} else {
			// 加载跟多时，应付在足迹之前
			insertItems(getCount() - extraItemCount, items);// 最后一个是足迹
		}
	}

	/**
	 * Removes the tracked extra rows from the data and forgets them. Only the data changes; no
	 * notifyDataSetChanged is called here.
	 */
	public void removeExtraItems() {
		getItems().removeAll(extraItems);
		extraItems.clear();
	}

	public void addExtraItem(int position) {
		ArrayList<ListItem> items = getItems();
		// The first call creates the extra row with the given type. Later calls take that same row
		// out and re-add it, so it appears once, at the end, and the argument is not used again.
		if (extraItem == null) {
			extraItem = new ListItem(null, position);
		} else {
			items.remove(extraItem);
		}
		items.add(items.size(), extraItem);
		if (!extraItems.contains(extraItem)) {
			extraItems.add(extraItem);
		}

		notifyDataSetChanged();
	}

	/**
	 * With extra rows tracked, the backing list is emptied in place and extraItems keeps its
	 * entry. Otherwise the base clearItems runs.
	 */
	public void clearItems2() {
		if (!extraItems.isEmpty()) {
			getItems().clear();
		} else {
			clearItems();
		}
	}

	/**
	 * Takes the shared extra row out of the data through removeItem. It stays listed in
	 * extraItems.
	 */
	public void restoreExtraItem() {
		removeItem(extraItem);
	}
}

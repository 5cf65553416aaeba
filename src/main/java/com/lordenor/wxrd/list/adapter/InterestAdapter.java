/*
 * Lists interests with an image, a name and a selection mark, and toggles an interest's selection
 * when its row in the attached ListView is tapped. The constructor registers the adapter as that
 * ListView's item click listener, so clicks arrive with positions that count header rows. Each
 * toggle flips the item's selected flag between 0 and 1 and redraws. If at least one interest is
 * then selected, the OnCompleteTestListener is notified. getSelectedInterests builds the id string
 * that this check uses.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Interest;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 兴趣测试列表：点击条目切换选中，选中至少一项即完成测试
 */
public class InterestAdapter extends MyBaseAdapter<Interest> implements AdapterView.OnItemClickListener {

	public static class ViewHolder {
		@ID(id = R.id.iv_item_image)
		ImageView imageView;
		@ID(id = R.id.iv_item_select)
		ImageView selectView;
		@ID(id = R.id.tv_item_name)
		TextView nameView;
	}

	private final ListView listView;
	private OnCompleteTestListener completeTestListener;

	public InterestAdapter(Context context, ArrayList<Interest> list, ListView listView) {
		super(context, list);
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	public void setOnCompleteTestListener(OnCompleteTestListener listener) {
		this.completeTestListener = listener;
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.fragment_interest_item, new ViewHolder());
	}

	@Override
	public void bindView(int type, int position, View view, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Interest interest = getItem(position);
		holder.nameView.setText(interest.name);
		ImageLoaderHelper.getInstance().displayDefaultImage(holder.imageView, interest.pic);
		// Only selected == 1 shows the mark; any other value counts as unselected.
		holder.selectView.setVisibility(1 == interest.selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 含列表头，换算成条目下标；点到头或尾时不处理
		int index = position - listView.getHeaderViewsCount();
		if (index < 0 || index >= getCount()) {
			return;
		}
		Interest interest = getItem(index);
		// Any value other than 1 becomes 1, so two taps on a fresh item bring it back to 0.
		interest.selected = 1 == interest.selected ? 0 : 1;
		notifyDataSetChanged();
		// This fires after every toggle that leaves something selected, not just once. Unselecting
		// the last item sends nothing.
		if (null != completeTestListener && !TextUtils.isEmpty(getSelectedInterests())) {
			completeTestListener.onCompleteTest();
		}
	}

	/**
	 * @return 选中兴趣的 id，以逗号分隔，如 "3,8,12"；没有选中时为空串
	 */
	public String getSelectedInterests() {
		StringBuilder ids = new StringBuilder();
		// Ids are joined in list order, so the result follows item order rather than the order of
		// the taps.
		for (Interest interest : items) {
			if (1 == interest.selected) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(interest.id);
			}
		}
		return ids.toString();
	}
}

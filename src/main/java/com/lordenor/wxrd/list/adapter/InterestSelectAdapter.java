/*
 * Shows channels as a grid of image tiles that toggle selection when tapped. The chosen ids are
 * kept in a static list shared by every instance. Each tap adds or removes the channel id, updates
 * the tile's mark and tint, and then passes the clicked view and the live list to the optional
 * selection listener. Binding redraws each tile from the shared list.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣预选适配器
 * 
 */
public class InterestSelectAdapter extends MyBaseAdapter<ChannelItem> {

	public class ViewHolder {
		@ID(id = R.id.iv_item_image)
		ImageView  imageView;
		@ID(id = R.id.iv_item_select)
		ImageView  selectView;
		@ID(id = R.id.tv_item_name)
		TextView   nameView;

	}

	/**
	 * This list is static, so its selections outlive the adapter and are seen by every instance
	 * until something clears it.
	 */
	public static List<Integer> selectedIds = new ArrayList<Integer>();
	private InterestSelectClickListener selectListener;

	public void setSelectListener(InterestSelectClickListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface InterestSelectClickListener {
		public abstract void onSelectionChanged(View v, List<Integer> selectedIds);
	}

	public InterestSelectAdapter(Context context, ArrayList<ChannelItem> list) {
		super(context, list);
	}

	@Override
	public View newView(int location, int position, View root, ViewGroup container) {
		// Sets a ViewHolder as the tag of the new view; bindView reads it back from the tag.
		return inflateForHelperDefault(container, R.layout.fragment_interest_item, new ViewHolder());
	}

	@Override
	public void bindView(int location, int position, View root, ViewGroup container) {

		final ViewHolder holder = (ViewHolder) root.getTag();
		final ChannelItem channel = getItem(position);
		// A row without a holder or item is left as it is.
		if (holder == null || channel == null) {
			return;
		}
		// The mark and tint are reset first because a reused row may still show the previous
		// channel's selection. They are set again below only if this channel is selected.
		holder.selectView.setVisibility(View.GONE);

		holder.nameView.setText(TextUtils.isEmpty(channel.name) ? "" : channel.name);
		holder.imageView.setColorFilter(null);
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedIds.contains(channel.id)) {
					// Boxing the id makes this remove the matching value, not the element at that
					// index.
					selectedIds.remove(Integer.valueOf(channel.id));
					holder.selectView.setVisibility(View.GONE);
					holder.imageView.setColorFilter(null);
				} else {
					selectedIds.add(channel.id);
					holder.selectView.setVisibility(View.VISIBLE);
					holder.imageView.setColorFilter(Color.parseColor("#22000000"));
				}
				// The listener receives the shared list itself, so changes made through it affect
				// the selection.
				if (selectListener != null) selectListener.onSelectionChanged(v, selectedIds);
			}
		});

		// This restores the selected look for channels chosen before this bind.
		if (selectedIds.contains(channel.id)) {
			holder.selectView.setVisibility(View.VISIBLE);
			holder.imageView.setColorFilter(Color.parseColor("#22000000"));
		}

	}
}

/*
 * Shows each gift's name and score in the platform's two-line row, and reports a tap with the
 * gift's id and name.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.GiftBean;
import com.lordenor.wxrd.listener.ItemClickedListener;

import java.util.ArrayList;

/**
 * 礼品列表: 名称与所需积分; 点击一行把 gift_id / gift_name 交给监听
 */
public class GiftListAdapter extends MyBaseAdapter<GiftBean> {
    private final ItemClickedListener listener;

    public GiftListAdapter(Context context, ArrayList<GiftBean> items, ItemClickedListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        // simple_list_item_2 provides text1 and text2, which the ViewHolder's @ID fields are bound
        // to.
        return inflateForHelperDefault(parent, android.R.layout.simple_list_item_2, new ViewHolder());
    }

    @Override
    public void bindView(int type, final int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final GiftBean item = getItem(position);
        holder.nameView.setText(item.name);
        holder.scoreView.setText(item.score);
        // The click listener is set again on every bind, so a recycled row always reports its
        // current position and item. The listener passed to the constructor must be non-null by
        // the time a row is tapped.
        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("gift_id", item.id);
            bundle.putString("gift_name", item.name);
            listener.onItemClickedCallback(position, bundle);
        });
    }

    static class ViewHolder {
        @ID(id = android.R.id.text1)
        TextView nameView;
        @ID(id = android.R.id.text2)
        TextView scoreView;
    }
}

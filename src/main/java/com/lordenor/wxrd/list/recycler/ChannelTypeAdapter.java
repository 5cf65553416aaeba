/*
 * Shows ChannelItem entries as text rows and highlights the row at selectedPosition. The base
 * adapter calls the untyped bindItem, which casts to the typed overload. That overload sets the
 * text at once but applies the selected state in a runnable posted to the row view. The selected
 * index starts at 0, and setSelectedPosition changes it and redraws every row.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.ChannelItem;

import java.util.ArrayList;

/**
 * 订阅栏目分类
 */
public class ChannelTypeAdapter extends MyRecyclerViewAdapter {

    //选中位置
    private int selectedPosition;

    public ChannelTypeAdapter(Context context, ArrayList members) {
        super(context, members);
    }

    public ChannelTypeAdapter(Context context, ArrayList members, RecyclerView recyclerView) {
        super(context, members, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ViewHolder) holder, (ChannelItem) item, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.subscribe_type_item, parent, false));
    }

    public void bindItem(ViewHolder holder, ChannelItem item, int position) {
        TextView itemView = (TextView) holder.itemView;
        // The selected state is set after the current message on the view's queue.
        // selectedPosition is read when the runnable runs, but position is fixed at bind time.
        itemView.post(() -> updateSelection(itemView, position));
        itemView.setText(item.name);
    }

    private void updateSelection(TextView itemView, int position) {
        itemView.setSelected(selectedPosition == position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row queues a new selection update for each one, so only the row matching
        // the new index ends up selected.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}

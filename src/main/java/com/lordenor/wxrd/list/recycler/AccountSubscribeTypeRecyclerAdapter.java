/*
 * Shows SubscribeItem entries as DivideTextView rows and marks one of them as selected. The base
 * adapter calls the untyped bindItem, which casts the holder and item and passes them to the typed
 * overload. The selected index starts at 0, the int default, and setSelectedPosition changes it
 * and redraws every row.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.widget.DivideTextView;

import java.util.ArrayList;

/**
 * 公众号栏目adapter
 */
public class AccountSubscribeTypeRecyclerAdapter extends MyRecyclerViewAdapter {

    //选中位置
    private int selectedPosition;

    public AccountSubscribeTypeRecyclerAdapter(Context context, ArrayList members, RecyclerView recyclerView) {
        super(context, members, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ViewHolder) holder, (SubscribeItem) item, position);
    }

    public void bindItem(ViewHolder holder, SubscribeItem item, int position) {
        DivideTextView divideTextView = (DivideTextView) holder.itemView;
        divideTextView.setSelected(selectedPosition == position);
        // The selected row passes 8 to setDivideGravity and every other row passes 12, so the two
        // looks follow the same test as setSelected.
        divideTextView.setDivideGravity(selectedPosition == position ? 8 : 12);
        // The label comes from getItem(position) rather than from the item parameter, so it relies
        // on the base adapter's list at this position.
        divideTextView.setText(((SubscribeItem) getItem(position)).name);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.subscribe_type_item, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged rebinds all rows, which clears the old highlight and draws the new
        // one. Without it the change would only appear once rows are rebound.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}

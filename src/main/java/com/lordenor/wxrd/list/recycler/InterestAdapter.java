/*
 * Lists ChannelItem entries, each with a name and a status icon, in a mode chosen at construction.
 * In add mode a row is selected when its is_use is 1 and shows the add icon. In delete mode it
 * shows the delete icon. Taps are forwarded to OnInterestListener together with the row view and
 * the icon view. Holder fields are filled by ViewHelper.init from their @ID annotations.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;

import java.util.ArrayList;

public class InterestAdapter extends MyRecyclerViewAdapter {

    public static final int TYPE_DELETE = 0;
    public static final int TYPE_ADD = 1;
    /**
     * 状态
     */
    @IntDef({TYPE_ADD, TYPE_DELETE})
    public @interface Type {
    }

    /**
     * bindItem only has branches for TYPE_ADD and TYPE_DELETE. Any other value sets neither the
     * icon nor the selected state.
     */
    private int type;
    private OnInterestListener listener;

    public InterestAdapter(Context context, ArrayList<ChannelItem> members, int type) {
        // Passes a null RecyclerView to the three-argument constructor. Unlike that constructor,
        // this one does not carry the @Type annotation on type.
        this(context, members, type, null);
    }

    public InterestAdapter(Context context, ArrayList<ChannelItem> members, @Type int type, RecyclerView recyclerView) {
        super(context, members, recyclerView);
        this.type = type;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ID(id = R.id.tv_interest_name) TextView nameView;
        @ID(id = R.id.iv_interest_status) ImageView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            // This must run before bindItem, which reads nameView and statusView that the call
            // assigns from the @ID ids.
            ViewHelper.init(this, itemView);
        }
    }

    public void bindItem(ViewHolder holder, ChannelItem item, int position) {
        holder.nameView.setText(item.name);
        switch (type) {
            case TYPE_ADD:
                // Only an is_use of exactly 1 marks the row selected, which drives the selector
                // state of the row and its add icon.
                holder.itemView.setSelected(1 == item.is_use);
                holder.statusView.setImageResource(R.drawable.interest_add_selector);
                break;
            case TYPE_DELETE:
                holder.statusView.setImageResource(R.drawable.interest_delete_selector);
                break;
        }

        // The listener is looked up inside onItemClick at tap time, so one set after binding still
        // receives clicks. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, holder, v));
    }

    final void onItemClick(ChannelItem item, int position, ViewHolder holder, View view) {
        // With no listener registered, the tap is ignored.
        if (listener == null) {
            return;
        }
        // The tapped view argument is not forwarded. The listener always gets the holder's root
        // view and its status icon.
        listener.onInterestClick(item, position, holder.itemView, holder.statusView);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.interest_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ViewHolder) holder, (ChannelItem) item, position);
    }

    public void setOnInterestListener(OnInterestListener listener) {
        this.listener = listener;
    }

    /**
     * 感兴趣监听器
     */
    public interface OnInterestListener {
        void onInterestClick(ChannelItem item, int position, View itemView, ImageView imageView);
    }

}

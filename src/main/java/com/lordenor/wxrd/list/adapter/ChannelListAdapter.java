/*
 * Lists channels, each row with a cover, a name, an optional count line and a subscribe toggle.
 * bindView shows either the toggle or a progress bar according to the item's isLoading flag, and
 * marks the toggle selected when is_use is 1. A tap on the toggle hands both views and the item to
 * the listener set through setOnChannelSubscribeListener; with no listener set the tap does
 * nothing. No method here changes an item's subscription fields.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class ChannelListAdapter extends MyBaseAdapter<ChannelItem> {

    private OnChannelSubscribeListener subscribeListener;

    public ChannelListAdapter(Context context, ArrayList<ChannelItem> items) {
        super(context, items);
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.subscribe_list_item, new ViewHolder());
    }

    public static class ViewHolder {

        @ID(id = R.id.ci_cover)
        ImageView cover;
        @ID(id = R.id.tv_subscribe_name)
        TextView subscribeName;
        @ID(id = R.id.tv_subscribe_info)
        TextView subscribeInfo;
        @ID(id = R.id.iv_subscribe)
        ImageView subscribeIcon;
        @ID(id = R.id.progressBar)
        ProgressBar progressBar;
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ChannelItem channelItem = getItem(groupPosition);
        ImageLoaderHelper.getInstance().displayRoundedImage(holder.cover, channelItem.pic);
        holder.subscribeName.setText(channelItem.name);
        // A null or empty bookcount clears the line instead of formatting it; e.g. "12" is placed
        // into the subscribe_count string.
        holder.subscribeInfo
                .setText(TextUtils.isEmpty(channelItem.bookcount) ? null : App.getStr(R.string.subscribe_count, channelItem.bookcount));
        // Only is_use equal to 1 selects the icon; any other value shows it unselected.
        holder.subscribeIcon.setSelected(1 == channelItem.is_use);
        holder.subscribeIcon.setVisibility(channelItem.isLoading ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(channelItem.isLoading ? View.VISIBLE : View.GONE);
        // A new lambda is set on every bind and captures this row's holder and item, so a recycled
        // row reports its current item.
        holder.subscribeIcon.setOnClickListener(v -> handleSubscribeClick(holder, channelItem, v));
    }

    private void handleSubscribeClick(ViewHolder holder, ChannelItem channelItem, View v) {
        if (subscribeListener != null) {
            // The icon and its progress bar are passed along, so the listener can change them
            // directly.
            subscribeListener.onSubscribeClick(holder.subscribeIcon, holder.progressBar, channelItem);
        }
    }

    public void setOnChannelSubscribeListener(OnChannelSubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    public interface OnChannelSubscribeListener {

        /**
         * Receives the tapped row's toggle icon, its progress bar and that row's channel.
         */
        void onSubscribeClick(ImageView v, ProgressBar progressBar, ChannelItem item);
    }
}

/*
 * Binds the accounts under a topic with an avatar, a name and a description. A row tap passes the
 * row's position and a Bundle to the ItemClickedListener. The Bundle carries the account id under
 * "account_id" and the display name under "title", and these are the keys the receiver must read.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 话题下的公众号: 头像、名称、描述; 点击交给监听者打开公众号页
 */
public class TopicAdapter extends MyBaseAdapter<SubscribeItem> {

    private final ItemClickedListener listener;

    public TopicAdapter(Context context, ArrayList<SubscribeItem> items, ItemClickedListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.topic_account_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final SubscribeItem item = getItem(position);
        holder.nameView.setText(item.name);
        holder.descView.setText(item.description);
        ImageLoaderHelper.getInstance().displayAvatar(holder.avatarView, item.avatar);
        // The click listener is replaced on each bind so a recycled row reports the item now bound
        // to it. The constructor's listener must not be null by the time a row is tapped.
        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("account_id", item.account_id);
            bundle.putString("title", item.name);
            listener.onItemClickedCallback(position, bundle);
        });
    }

    static class ViewHolder {
        @ID(id = R.id.iv_topic_avatar)
        ImageView avatarView;
        @ID(id = R.id.tv_topic_name)
        TextView nameView;
        @ID(id = R.id.tv_topic_desc)
        TextView descView;
    }
}

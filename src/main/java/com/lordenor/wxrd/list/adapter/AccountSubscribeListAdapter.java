/*
 * Lists accounts with avatar, name, one info line and a subscribe toggle. A constructor flag
 * chooses whether the info line shows the description or a subscriber-count text. Toggle taps go
 * to the OnSubscribeListener declared here, which AccountListAdapter also uses.
 * updateSubscribeState copies a changed subscribed flag into the matching entry and redraws.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class AccountSubscribeListAdapter extends MyBaseAdapter<SubscribeItem> {
    /**
     * False by default; only the three-argument constructor sets it.
     */
    private boolean showDescription = false;
    public static class ViewHolder {
        @ID(id = R.id.ci_cover)
        ImageView coverView;
        @ID(id = R.id.tv_subscribe_name)
        TextView nameView;
        @ID(id = R.id.tv_subscribe_info)
        TextView infoView;
        @ID(id = R.id.tv_subscribe)
        TextView subscribeView;
    }

    private OnSubscribeListener subscribeListener;

    public AccountSubscribeListAdapter(Context context, ArrayList<SubscribeItem> objects) {
        super(context, objects);
    }

    public AccountSubscribeListAdapter(Context context, boolean desc, ArrayList<SubscribeItem> objects) {
        super(context, objects);
        this.showDescription = desc;
    }

    @Override
    public View newView(int position, int p, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.account_subscribe_list_item, new ViewHolder());
    }

    /**
     * Here the second int, p, is the position passed to getItem; the parameter names are swapped
     * compared with the other adapters.
     */
    @Override
    public void bindView(int position, int p, View convertView, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final SubscribeItem item = getItem(p);
        ImageLoaderHelper.getInstance().displayRoundedImage(holder.coverView, item.avatar);
        holder.nameView.setText(item.name);
        // Both branches write the info text on every bind, so a recycled row never keeps the other
        // mode's text.
        if (showDescription)
            holder.infoView.setText(item.description);
        else
            holder.infoView.setText(App.getStr(R.string.subscribe_review_info, item.subs));
        // Label and selected state both follow isSub.
        holder.subscribeView.setSelected(item.isSub);
        holder.subscribeView.setText(item.isSub ? R.string.already_subscribe : R.string.add_subscribe);
        holder.subscribeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSubscribeClick(holder, item, v);
            }

        });
    }

    private void onSubscribeClick(final ViewHolder holder, SubscribeItem subscribe, View v) {
        if (subscribeListener != null)
            subscribeListener.onSubscribe(holder.subscribeView, subscribe);
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Receives the toggle view and the item it shows; the implementer decides what a tap does and
     * may restyle the view.
     */
    public interface OnSubscribeListener {
        void onSubscribe(TextView tv, SubscribeItem item);
    }

    public void updateSubscribeState(SubscribeItem item) {
        if (item != null) {
            // Matches by SubscribeItem's equals and copies only isSub; a null or unknown item
            // changes nothing.
            int index = items.indexOf(item);
            if (-1 != index) {
                items.get(index).isSub = item.isSub;
                notifyDataSetChanged();
            }
        }
    }
}

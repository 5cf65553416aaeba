/*
 * Binds account search results with an avatar, a name, a description and a subscribe button whose
 * text follows item.isSub. An edit-mode flag hides that button in every row, and setEditMode
 * redraws so the change takes effect at once. A button tap passes the tapped TextView and its item
 * to the SubscribeClickListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 公众号搜索结果: 头像、名称、描述与订阅按钮
 */
public class SubscribeAdapter2 extends MyBaseAdapter<SubscribeItem> {

    private SubscribeClickListener listener;
    private boolean editMode;

    public SubscribeAdapter2(Context context, ArrayList<SubscribeItem> items) {
        super(context, items);
    }

    public void setOnSubscribeClickListener(SubscribeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 编辑模式下隐藏订阅按钮
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.subscribe_search_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final SubscribeItem item = getItem(position);
        holder.nameView.setText(item.name);
        holder.descView.setText(item.description);
        ImageLoaderHelper.getInstance().displayAvatar(holder.avatarView, item.avatar);
        // Both text and visibility are set on every bind, because a recycled row may still show
        // another item's state.
        holder.subscribeView.setText(item.isSub ? R.string.already_subscribe : R.string.add_subscribe);
        holder.subscribeView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // v is the button itself, cast to TextView for the listener; taps made before a listener
        // is set are ignored.
        holder.subscribeView.setOnClickListener(v -> {
            if (null != listener) {
                listener.subscribe((TextView) v, item);
            }
        });
    }

    static class ViewHolder {
        @ID(id = R.id.iv_subscribe_avatar)
        ImageView avatarView;
        @ID(id = R.id.tv_subscribe_name)
        TextView nameView;
        @ID(id = R.id.tv_subscribe_desc)
        TextView descView;
        @ID(id = R.id.tv_subscribe)
        TextView subscribeView;
    }
}

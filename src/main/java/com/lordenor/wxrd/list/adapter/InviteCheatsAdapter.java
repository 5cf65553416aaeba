/*
 * Binds each InviteSecret's title and content into an invite_cheats_item row, through a holder
 * filled from the @ID annotations.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.InviteSecret;

import java.util.ArrayList;

/**
 * 邀请秘籍条目: 标题与内容
 */
public class InviteCheatsAdapter extends MyBaseAdapter<InviteSecret> {

    public InviteCheatsAdapter(Context context, ArrayList<InviteSecret> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.invite_cheats_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        // The holder was stored as the tag by inflateForHelperDefault in newView, so a recycled
        // row reuses it without looking up its views again.
        ViewHolder holder = (ViewHolder) view.getTag();
        InviteSecret item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
    }

    static class ViewHolder {
        @ID(id = R.id.tv_cheats_title)
        TextView titleView;
        @ID(id = R.id.tv_cheats_content)
        TextView contentView;
    }
}

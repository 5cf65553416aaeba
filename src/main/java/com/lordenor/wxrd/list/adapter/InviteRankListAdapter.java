/*
 * Shows invite ranking rows: a rank taken from the row position, an avatar loaded by
 * ImageLoaderHelper, the nickname, the invite count and the money.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.InviteRankItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 邀请排行: 名次、头像、昵称、邀请人数与收入
 */
public class InviteRankListAdapter extends MyBaseAdapter<InviteRankItem> {

    public InviteRankListAdapter(Context context, ArrayList<InviteRankItem> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.invite_rank_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        InviteRankItem item = getItem(position);
        // The rank comes from the list position plus one, not from the item, so items must already
        // be in ranked order; position 0 shows "1".
        holder.rankView.setText(String.valueOf(position + 1));
        holder.nameView.setText(item.nickname);
        holder.numView.setText(item.num);
        holder.moneyView.setText(item.money);
        // The avatar is requested on every bind, so a recycled row is pointed at the current
        // item's image.
        ImageLoaderHelper.getInstance().displayDefaultImage(holder.avatarView, item.avatar);
    }

    static class ViewHolder {
        @ID(id = R.id.tv_rank_index)
        TextView rankView;
        @ID(id = R.id.iv_rank_avatar)
        ImageView avatarView;
        @ID(id = R.id.tv_rank_name)
        TextView nameView;
        @ID(id = R.id.tv_rank_num)
        TextView numView;
        @ID(id = R.id.tv_rank_money)
        TextView moneyView;
    }
}

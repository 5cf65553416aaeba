/*
 * Binds list rows that show a quoted text item with its source, like count and like state, and
 * offers share and like actions on each row. The constructor keeps the Context it is given, and
 * both actions cast it to Activity, so the adapter must be built with an Activity context. Sharing
 * turns the item's share data into a ShareInfo and opens ShareActivity. Tapping the like count
 * only sends a user who is not logged in to LoginActivity.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.WeiGoldWordItem;
import com.lordenor.wxrd.bean.WeiGoldWordShareBean;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.widget.GrayImageView;

import java.util.ArrayList;

public class WeiGoldWordAdapter extends MyBaseAdapter<WeiGoldWordItem> {

    private final Context context3;

    static class ViewHolder {

        @ID(id = R.id.rl_tile)
        RelativeLayout rlTile;

        @ID(id = R.id.tv_from)
        TextView tvFrom;

        @ID(id = R.id.tv_content)
        TextView tvContent;

        @ID(id = R.id.iv_share)
        GrayImageView ivShare;

        @ID(id = R.id.tv_like)
        TextView tvLike;

        private ViewHolder() {}
    }

    public WeiGoldWordAdapter(final Context context, final ArrayList<WeiGoldWordItem> ar) {
        super(context, ar);
        this.context3 = context;
    }

    @Override
    public View newView(final int index, final int position, View v, final ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.find_wei_gold_word, new ViewHolder());
    }

    @Override
    public void bindView(final int index, final int position, final View v, final ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final WeiGoldWordItem bean = getItem(position);
        // The title bar inside each row is hidden on every bind.
        holder.rlTile.setVisibility(View.GONE);

        holder.tvFrom.setText(bean.source_name);
        holder.tvContent.setText(bean.content);
        // Concatenating with an empty string turns the count into text, so 12 becomes "12". If
        // like_num is an int, this also keeps setText from treating it as a resource id.
        holder.tvLike.setText("" + bean.like_num);
        // Only an is_like of 1 shows the pressed icon; any other value shows the plain one.
        updateLikeIcon(bean.is_like == 1, holder.tvLike);

        // Both listeners are reset on each bind so that a recycled row acts on the item it now
        // shows.
        holder.ivShare.setOnClickListener(v2 -> shareItem(bean, v2));
        holder.tvLike.setOnClickListener(v3 -> onLikeClicked(bean, holder, v3));
    }

    private void shareItem(final WeiGoldWordItem bean, final View v) {
        shareWord(bean.share);
    }

    private void onLikeClicked(final WeiGoldWordItem bean, final ViewHolder holder, final View v) {
        requireLogin(bean, holder.tvLike);
    }

    private void shareWord(final WeiGoldWordShareBean share) {
        ShareInfo info = new ShareInfo(share.url,share.title,share.thumb,share.description);
        info.type = 3;
        ShareActivity.startShare((Activity) context3, info);
    }

    /**
     * Does nothing when the user is already logged in.
     */
    private void requireLogin(final WeiGoldWordItem bean, final TextView tvLike) {
        if (!App.isLogin()) {
            LoginActivity.start((Activity) context3);
        }
    }

    private void updateLikeIcon(final boolean isLike, final TextView tvLike) {
        if (isLike) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.found_col_pressed_icon, 0, 0, 0);
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.found_collection_icon, 0, 0, 0);
        }
    }
}

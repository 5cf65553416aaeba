/*
 * Lists reward entries, each row showing the giver's avatar, nickname and reward amount. newView
 * inflates a row and stores a ViewHolder as the view's tag; the holder's constructor binds its
 * views through ButterKnife. bindView fetches that tag and fills it from the item at
 * groupPosition.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.RewardBean;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.CircleImageView;

import java.util.ArrayList;

public class ArticleRewardsAdapter extends MyBaseAdapter<RewardBean> {

    public ArticleRewardsAdapter(Context context, ArrayList<RewardBean> items) {

        super(context, items);
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.reward_list_item, parent, false);
        // The tag is set only when inflation produced a view; bindView depends on this tag to find
        // the holder.
        if (view != null) {
            view.setTag(new ViewHolder(view));
        }
        return view;
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {

        ViewHolder holder = (ViewHolder) view.getTag();
        RewardBean rewardBean = getItem(groupPosition);
        ImageLoaderHelper.getInstance().displayRoundedImage(holder.ivUserCover, rewardBean.avatar);
        holder.tvName.setText(rewardBean.nickname);
        // The formatted text is set before the colour call, which receives the same money value
        // together with the red2 colour.
        holder.tvReward.setText(App.getStr(R.string.reward_value, rewardBean.money));
        TextFontUtils.applyForegroundColor(holder.tvReward, App.getResourcesColor(R.color.red2), rewardBean.money);
    }

    public static class ViewHolder {

        @BindView(R.id.iv_user_cover)
        CircleImageView ivUserCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_reward)
        TextView tvReward;

        /**
         * Binding runs once per inflated row; recycled rows reuse the stored holder without
         * binding again.
         */
        ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
}

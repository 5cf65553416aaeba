/*
 * Binds topic rows in the same item_hot_topic layout, and in the same way, as WeiHotTopicAdapter:
 * a rounded image, a title and a line with read and comment counts. The ViewHolder made in newView
 * is read back from the view's tag in bindView.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.TopicItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.text.MessageFormat;
import java.util.ArrayList;

public class WeiHotTopicDetailAdapter extends MyBaseAdapter<TopicItem> {

    private static class ViewHolder {
        @ID(id=R.id.iv_main)
        ImageView ivMain;
        @ID(id=R.id.tv_title)
        TextView tvTitle;
        @ID(id=R.id.tv_info)
        TextView tvInfo;


    }

    public WeiHotTopicDetailAdapter(Context context, ArrayList<TopicItem> ar) {
        super(context, ar);
    }

    @Override
    public View newView(int index, int position, View v, ViewGroup parent) {
        return this.inflateForHelperDefault(parent, R.layout.item_hot_topic, new ViewHolder());
    }

    @Override
    public void bindView(int index, int position, View v, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) v.getTag();
        TopicItem bean = this.getItem(position);
        ImageLoaderHelper.getInstance().displayRoundedImage(holder.ivMain, bean.img);
        holder.tvTitle.setText(bean.title);
        // The two counts fill {0} and {1} in order. Numbers are formatted with the locale's
        // grouping, so 1200 becomes 1,200 in an English locale.
        holder.tvInfo.setText(MessageFormat.format("{0} 阅读   {1} 条评论",bean.read_num,bean.cmt_num));
    }
}

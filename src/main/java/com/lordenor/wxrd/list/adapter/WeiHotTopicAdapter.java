/*
 * Binds hot-topic rows that show a rounded image, a title and one line with read and comment
 * counts. newView inflates item_hot_topic with a new ViewHolder, and bindView reads that holder
 * back from the view's tag to fill it for the item at the given position.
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

public class WeiHotTopicAdapter extends MyBaseAdapter<TopicItem> {

    private Context context4;

    private static class ViewHolder {
        @ID(id=R.id.iv_main)
        ImageView ivMain;
        @ID(id=R.id.tv_title)
        TextView tvTitle;
        @ID(id=R.id.tv_info)
        TextView tvInfo;


    }

    public WeiHotTopicAdapter(Context context, ArrayList<TopicItem> ar) {
        super(context, ar);
        context4 = context;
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
        // MessageFormat puts read_num in {0} and cmt_num in {1}. Numeric values get locale
        // grouping, so 12345 reads 12,345 in an English locale, while strings go in unchanged.
        holder.tvInfo.setText(MessageFormat.format("{0} 阅读   {1} 条评论",bean.read_num,bean.cmt_num));
    }
}

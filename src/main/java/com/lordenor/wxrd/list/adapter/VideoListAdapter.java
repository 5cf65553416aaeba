/*
 * Binds a list of video articles to item_home_video_list rows, each with a big thumbnail, a title
 * and a formatted view count. A tap on a row's container goes through dispatchClick to the
 * OnVideoItemClick set by setOnVideoItemClick, which receives onVideoClick with that row's
 * article.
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
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.widget.GrayImageView;

import java.util.ArrayList;

public class VideoListAdapter extends MyBaseAdapter<Article> {

    OnVideoItemClick itemClickListener;

    public VideoListAdapter(Context context, ArrayList<Article> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = inflateForHelperDefault(parent, R.layout.item_home_video_list, holder);

        return convertView;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        // The item is captured as final at bind time, so the tap reports the article that was
        // bound to the view, not one looked up later.
        final Article item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumbView,
                item.thumb);
        holder.titleView.setText(ObjectUtils.toStr(item.title));
        holder.readCountView.setText(App.getStr(R.string.view_count_value, item.read_num));
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(item, v);
            }
        });
    }

    private void dispatchClick(Article item, View v) {
        // When no listener has been set, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onVideoClick(item);
        }
    }

    /**
     * This is the callback for video rows; within this adapter only onVideoClick is ever called.
     */
    public static interface OnVideoItemClick {
        void onVideoThumbClick(GrayImageView iv,Article a);
        void onVideoClick(Article a);
    }

    public void setOnVideoItemClick(OnVideoItemClick onVideoItemClick) {
        this.itemClickListener = onVideoItemClick;
    }

    /**
     * newView creates one holder per inflated row, and bindView casts the view's tag back to it.
     */
    static class ViewHolder {
        @ID(id = R.id.ll_article_home_video) View containerView;
        @ID(id = R.id.iv_article_thumb) ImageView thumbView;

        @ID(id = R.id.tv_article_title) TextView titleView;
        @ID(id = R.id.tv_video_time) TextView durationView;
        @ID(id = R.id.tv_read_count) TextView readCountView;
    }
}

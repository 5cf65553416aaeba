/*
 * Binds feedback chat rows. Admin messages are laid out left to right, and user messages are
 * mirrored with RTL direction and end gravity. Each row shows either text or an image. A text
 * click reports the message's content. An image click gathers every image message in list order
 * and reports the clicked one's index. Both page methods call appendItems, so first and next pages
 * differ only in name.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 意见反馈对话:客服消息靠左、用户消息靠右,文字或图片;点文字回调其内容,点图片回调全部图片地址和它的位置。
 */
public class FeedBackAdapter extends MyBaseAdapter<FeedBackMessage> {
    /**
     * Optional; while it is null, text and image clicks do nothing.
     */
    private OnFeedItemClickListener listener;

    public interface OnFeedItemClickListener {
        void onTextClick(String text);

        void onImageClick(String[] paths, int index);
    }

    public FeedBackAdapter(Context context, ArrayList<FeedBackMessage> items) {
        super(context, items);
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener listener) {
        this.listener = listener;
    }

    /** 第一页接在已有消息(本地问候)之后 */
    public void addFirstPage(ArrayList<FeedBackMessage> data) {
        appendItems(data);
    }

    /** 之后每一页接在末尾 */
    public void addNextPage(ArrayList<FeedBackMessage> data) {
        appendItems(data);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.feedback_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final FeedBackMessage item = getItem(position);
        boolean admin = 1 == item.is_admin;
        // Mirroring the same row with RTL places user messages on the opposite side from admin
        // ones without a second layout.
        holder.messageLayout.setLayoutDirection(admin ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        holder.messageLayout.setGravity(admin ? Gravity.START : Gravity.END);
        holder.timeView.setText(item.time);
        holder.nameView.setText(item.nickname);
        // Only admin rows use the message's image as the avatar; user rows pass null instead of a
        // URL.
        ImageLoaderHelper.getInstance().displayAvatar(holder.avatarView, admin ? item.image : null);
        boolean isImage = 1 == item.is_image;
        // Views are recycled, so both visibility states are set on every bind.
        holder.contentView.setVisibility(isImage ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            ImageLoaderHelper.getInstance().displayDefaultImage(holder.imageView, item.content);
            // A listener is set on every bind, so a recycled view never keeps the previous item's
            // handler on the view that is shown.
            holder.imageView.setOnClickListener(v -> onImageClick(item));
        } else {
            holder.contentView.setText(item.content);
            holder.contentView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onTextClick(item.content);
                }
            });
        }
    }

    private void onImageClick(FeedBackMessage clicked) {
        if (null == listener) {
            return;
        }
        // Example: with the items text, image A, text and image B, clicking B gives paths [A, B]
        // and index 1. Matching is by identity, so if the clicked message is not in the list, the
        // index stays 0.
        ArrayList<String> paths = new ArrayList<>();
        int index = 0;
        for (FeedBackMessage message : getItems()) {
            if (1 == message.is_image) {
                if (message == clicked) {
                    index = paths.size();
                }
                paths.add(message.content);
            }
        }
        listener.onImageClick(paths.toArray(new String[paths.size()]), index);
    }

    static class ViewHolder {
        @ID(id = R.id.ll_feed_message)
        LinearLayout messageLayout;
        @ID(id = R.id.tv_feed_time)
        TextView timeView;
        @ID(id = R.id.iv_feed_avatar)
        ImageView avatarView;
        @ID(id = R.id.tv_feed_name)
        TextView nameView;
        @ID(id = R.id.tv_feed_content)
        TextView contentView;
        @ID(id = R.id.iv_feed_image)
        ImageView imageView;
    }
}

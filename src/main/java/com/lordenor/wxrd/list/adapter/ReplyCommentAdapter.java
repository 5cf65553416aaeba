/*
 * Turns server reply messages, each with optional nested replies, into flat list rows: a header
 * row per top-level message, one child row per nested reply, then a bottom row cloned from the
 * parent. A message with no replies becomes a single row that is both header and bottom.
 * flattenReplies builds these rows in the constructor and in every overridden insert, replace and
 * append method, setting the parent, floor and count fields that getItemViewType and the bind
 * methods read. A load-more row fetches the rest of a thread through RxHttp, and onChildrenLoaded
 * with replaceChildren swaps the shown child rows for the loaded ones. Praise taps post to the
 * server, and other taps go to an OnCommentListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.ReplyMessage;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.comment.CommentHeader;
import com.lordenor.wxrd.widget.comment.CommentLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述： 回复消息
 */
public class ReplyCommentAdapter extends MyBaseAdapter<ReplyMessage> {
    // 最大层级
    private static final int MAX_LEVEL = 5;
    // 加载更多的起始楼层
    private static final int FIRST_CHILD_FLOOR = 2;

    /**
     * Header and bottom rows share one layout and type; getItemViewType returns only these two
     * values, which must stay below TYPE_COUNT for list view recycling.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_COUNT = 2;

    /**
     * Optional; every click handler checks it for null, so taps are ignored until
     * setOnCommentListener is called.
     */
    private OnCommentListener listener;
    private FragmentActivity activity;

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; it is later
     * used to launch the article screen.
     */
    public ReplyCommentAdapter(Context context, ArrayList<ReplyMessage> items) {
        super(context, flattenReplies(items));
        activity = (FragmentActivity) context;
    }

    public static class ViewHolder {
        @ID(id = R.id.rl_comment_header)
        RelativeLayout headerLayout;
        @ID(id = R.id.rl_comment_layout)
        DivideRelativeLayout commentLayout;
        @ID(id = R.id.ci_cover)
        BadgerImageView avatar;
        @ID(id = R.id.tv_user_name)
        TextView userName;
        @ID(id = R.id.tv_comment_model)
        TextView modelText;
        @ID(id = R.id.tv_comment_info)
        TextView infoText;
        @ID(id = R.id.tv_prise_count)
        TextView praiseCount;
        @ID(id = R.id.iv_comment_reply)
        TextView replyButton;

        @ID(id = R.id.tv_article_title)
        TextView titleText;
    }

    /**
     * Holder for nested reply rows, read back by bindChild through view.getTag().
     */
    public static class ChildHolder {
        @ID(id = R.id.cl_comment_layout)
        CommentLayout layout;
        @ID(id = R.id.ch_healder)
        CommentHeader header;
        @ID(id = R.id.tv_comment_name)
        TextView name;
        @ID(id = R.id.tv_comment_floor)
        TextView floorText;
        @ID(id = R.id.tv_comment_info)
        TextView infoText;
        @ID(id = R.id.ll_load)
        View loadLayout;
        @ID(id = R.id.iv_load_image)
        View loadImage;
        @ID(id = R.id.iv_comment_reply)
        TextView replyButton;
    }

    @Override
    public View newView(int type, int position, View view, ViewGroup parent) {
        // The switch has no default, so an unknown type returns the recycled view that was passed
        // in.
        switch (type) {
            case TYPE_HEADER:
                view = inflateForHelperDefault(parent, R.layout.article_comment_item, new ViewHolder());
                break;
            case TYPE_CHILD:
                view = inflateForHelperDefault(parent, R.layout.article_child_comment_item, new ChildHolder());
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        ReplyMessage item = getItem(position);
        // A parent with no replies is both header and bottom and still uses the header layout.
        return (item.isBottom || item.isHeader) ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        switch (type) {
            case TYPE_HEADER:
                bindHeader(position, view);
                break;
            case TYPE_CHILD:
                bindChild(position, view);
                break;
        }
    }

    private void bindChild(int position, View view) {
        ChildHolder holder = (ChildHolder) view.getTag();
        ReplyMessage item = getItem(position);
        holder.name.setText(item.nickname);
        holder.floorText.setText(String.valueOf(item.floor));
        holder.infoText.setText(item.content);

        // The thread header is keyed on the reply's server floor, not on its display position.
        holder.header.setVisibility(1 == item.floor ? View.VISIBLE : View.GONE);
        if (1 == item.floor) {
            // Levels are capped at MAX_LEVEL: for currentCount 7 and currentFloor 6, the max level
            // is 5 and the layout level is min(5, 6) = 5.
            holder.header.setMaxLevel(Math.min(MAX_LEVEL, item.currentCount));
            holder.header.setLevel(item.currentFloor);
        }

        holder.layout.setMaxLevel(Math.min(MAX_LEVEL, item.currentCount));
        holder.layout.setLevel(Math.min(MAX_LEVEL, item.currentFloor));

        // isLoad marks the row that carries the load-more control; isLoading is true between the
        // tap and the callback, so a rebind during a request keeps the spinner turning.
        holder.loadLayout.setVisibility(item.isLoad ? View.VISIBLE : View.GONE);
        if (item.isLoad) {
            if (item.isLoading) {
                // Rotates a full 360 degrees around the image centre (pivot 0.5 relative to
                // itself) over 3000 ms.
                AnimationUtils.rotateAround(holder.loadImage, 0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 3 * 1000);
            } else {
                holder.loadImage.clearAnimation();
            }
        }

        holder.loadLayout.setOnClickListener(v -> onLoadMoreClick(holder, item, position, v));

        holder.infoText.setOnClickListener(v -> onChildClick(position, item, v));
    }

    private void onLoadMoreClick(ChildHolder holder, ReplyMessage item, int position, View v) {
        loadChildReplies(holder.loadImage, item, position);
    }

    private void onChildClick(int position, ReplyMessage item, View v) {
        if (listener != null) {
            listener.onChildClick(v, position, item);
        }
    }

    private void bindHeader(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ReplyMessage item = getItem(position);

        // Everything optional is hidden first, so a recycled row never keeps sections from its
        // previous item.
        holder.headerLayout.setVisibility(View.GONE);
        holder.infoText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);

        if (item.isHeader) {
            ImageLoaderHelper.getInstance().displayAvatar(holder.avatar, item.avatar);
            // The badge shows only when is_read is the string "1".
            holder.avatar.setBadgerEnable(!TextUtils.isEmpty(item.is_read) && "1".equals(item.is_read));

            holder.userName.setText(item.nickname);
            // An add_time of 0 shows the literal "刚刚" instead of a relative time.
            holder.modelText.setText(App.getStr(R.string.comment_info_tag, item.moble_model, 0L == item.add_time ? "刚刚" : DateUtils
                    .formatRelativeTime(item.add_time)));
            // A count of zero or less is shown as an empty string, so only positive counts appear.
            holder.praiseCount.setText(App.getStr(R.string.comment_zan_value, String.valueOf(item.support <= 0 ? "" : item.support)));
            holder.praiseCount.setSelected(1 == item.is_support);

            holder.headerLayout.setVisibility(View.VISIBLE);
        }

        if (item.isBottom) {
            holder.infoText.setText(item.content);
            holder.infoText.setVisibility(View.VISIBLE);

            holder.titleText.setText(App.getStr(R.string.article_name, item.title));
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setOnClickListener(v -> onArticleClick(item, v));
        }
        // Bottom rows pass 8 and other rows pass 0 as the divider gravity.
        holder.commentLayout.setDivideGravity(item.isBottom ? 8 : 0);
        holder.praiseCount.setOnClickListener(v -> onPraiseClick(holder, item, v));

        holder.avatar.setOnClickListener(v -> onItemClick(item, v));

        holder.replyButton.setOnClickListener(v -> onReplyClick(item, v));

        // A tap on the content of a header or bottom row is reported through onChildClick with the
        // row position, like a child row.
        holder.infoText.setOnClickListener(v -> onPositionClick(position, item, v));

    }

    private void onArticleClick(ReplyMessage item, View v) {
        openArticle(item);
    }

    private void onPraiseClick(ViewHolder holder, ReplyMessage item, View v) {
        praiseComment(holder, item);
    }

    private void onReplyClick(ReplyMessage item, View v) {
        if (listener != null) {
            listener.onReplyClick(v, item);
        }
    }

    /**
     * Same behaviour as onChildClick, used by header and bottom rows.
     */
    final void onPositionClick(int position, ReplyMessage item, View v) {
        if (listener != null) {
            listener.onChildClick(v, position, item);
        }
    }

    private void onItemClick(ReplyMessage item, View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    private void openArticle(ReplyMessage item) {
        // Rows without an article_id do nothing on title tap.
        if (!TextUtils.isEmpty(item.article_id)) {
            Bundle bundle = new Bundle();
            // The Article is built from the row's fields with a fixed 14 as its last argument; the
            // launch bundle also carries the current time under "time".
            bundle.putParcelable("item", new Article(item.article_id, item.title, item.thumb, item.url, item.account_id, 14));
            bundle.putLong("time", System.currentTimeMillis());
            WebViewActivity.launch(activity, bundle);
        }
    }

    /**
     * Marks the row as loading before the request so a rebind keeps the animation; the request is
     * keyed on the parent's article and comment ids.
     */
    private void loadChildReplies(View loadImage, ReplyMessage item, int position) {
        item.isLoading = true;
        AnimationUtils.rotateAround(loadImage, 0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 3 * 1000);

        RxHttp.callItems("article_replycomment", ReplyMessage.class,
                (list, hasNext, extras) -> onChildrenLoaded(item, position, list, hasNext, extras),
                item.parent.article_id, item.parent.commentid);
    }

    /**
     * Marks each loaded reply with floors from FIRST_CHILD_FLOOR on and copies the tapped row's
     * floorCount. Example: floorCount 5 and two loaded items give currentFloor 2 and 3; since 2 +
     * 2 = 4 < 5, the last one gets isLoad and becomes the next load-more row.
     */
    final void onChildrenLoaded(ReplyMessage item, int position, ArrayList<ReplyMessage> items, Boolean has_next, Map<String, String> extras) {

        int floorCount = item.floorCount;
        int size = items.size();

        for (int i = 0; i < size; i++) {
            ReplyMessage message = items.get(i);
            message.currentFloor = FIRST_CHILD_FLOOR + i;
            message.floorCount = floorCount;

            if (i == size - 1) {
                if (FIRST_CHILD_FLOOR + size < floorCount) {
                    message.isLoad = true;
                }
            }
        }
        // Clears the tapped row's load flags before the swap, because replaceChildren uses it only
        // for its counts.
        item.isLoad = false;
        item.isLoading = false;
        // position - 1 steps back from the row holding the load control to the row above it, where
        // the removal starts.
        replaceChildren(position - 1, item, items);
    }

    /**
     * Replies written by the current user, or already praised, are refused with a toast before any
     * request. On success the item gains is_support 1 and one more support, and the captured
     * holder's count is redrawn.
     */
    public void praiseComment(final ViewHolder holder, final ReplyMessage item) {
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && uid.equals(item.uid)) {
            ToastUtils.showCustomToast(R.string.myself_review);
            return;
        }
        if (1 == item.is_support) {
            ToastUtils.showCustomToast(R.string.already_review);
            return;
        }
        HttpManager.requestWithParams(this, "prise_comment", new HttpManager.ResponseParamsListener() {

            @Override
            public void onFail(final boolean isNetWorkErr, final Exception e) {

            }

            @Override
            public void onSuccess(final boolean isExecute, final int statusCode, final Map<String, String> headers, final String jsonStr) {
                // Responses that were not executed, or that arrive with no activity, are dropped.
                if (!isExecute || ReplyCommentAdapter.this.activity == null) {
                    return;
                }
                CommenBean bean = JsonUtils.fromJson(jsonStr, CommenBean.class);
                if (null != bean && bean.success) {
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.add_praise_success));
                    item.is_support = 1;
                    item.support = item.support + 1;
                    if (holder.praiseCount != null) {
                        holder.praiseCount.setSelected(true);
                        holder.praiseCount.setText(App.getStr(R.string.comment_zan_value,
                                String.valueOf(item.support <= 0 ? "" : item.support)));
                    }
                }
            }
        }, item.article_id, item.commentid);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Receives avatar taps, reply-button taps and content taps with the row position.
     */
    public interface OnCommentListener {
        void onItemClick(View view, ReplyMessage item);

        void onReplyClick(View view, ReplyMessage item);

        void onChildClick(View view, int position, ReplyMessage item);
    }

    /**
     * Removes item.currentCount rows starting at position, then inserts the loaded replies there.
     * For example, a thread showing 3 children loses those 3 rows and gains the loaded list.
     */
    public void replaceChildren(int position, ReplyMessage item, ArrayList<ReplyMessage> items) {
        for (int j = 0; j < item.currentCount; j++) {
            this.items.remove(position);
        }
        // assignFloors renumbers the loaded replies from 1 to size and points each at item.parent,
        // overwriting currentFloor set in onChildrenLoaded; floorCount keeps the total.
        items = assignFloors(item.parent, items);
        super.insertItems(position, items);
    }

    /**
     * Each of these overrides flattens nested replies first, so callers pass server-shaped lists;
     * a null or empty list reaches the base class as null.
     */
    @Override
    public void insertItems(int position, ArrayList<ReplyMessage> items) {
        items = flattenReplies(items);
        super.insertItems(position, items);
    }

    @Override
    public void replaceItems(ArrayList<ReplyMessage> items) {
        items = flattenReplies(items);
        super.replaceItems(items);
    }

    @Override
    public void appendItems(ArrayList<ReplyMessage> items) {
        items = flattenReplies(items);
        super.appendItems(items);
    }

    /**
     * 为加载到的回复列表设置父项与楼层信息
     */
    private static ArrayList<ReplyMessage> assignFloors(ReplyMessage parent, ArrayList<ReplyMessage> replies) {

        // Null or empty input returns null rather than an empty list.
        if (null == replies || replies.isEmpty()) {
            return null;
        }
        ArrayList<ReplyMessage> responeList = null;
        int size = replies.size();

        responeList = new ArrayList<>();
        // Floors are 1-based, and currentCount is the size of this batch.
        for (int i = 1; i <= size; i++) {
            ReplyMessage parentItem = replies.get(i - 1);
            parentItem.parent = parent;
            parentItem.currentFloor = i;
            parentItem.currentCount = size;
            responeList.add(parentItem);
        }
        return responeList;
    }


    /**
     * 后台返回的回复列表，处理成列表显示
     */
    private static ArrayList<ReplyMessage> flattenReplies(ArrayList<ReplyMessage> replies) {
        ArrayList<ReplyMessage> responeList = null;
        if (null == replies || replies.isEmpty()) {
            return null;
        }

        int size = replies.size();
        responeList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            ReplyMessage parentItem = replies.get(i);
            responeList.add(parentItem);
            // Each parent is added before its children, so row order is parent, its replies, then
            // its bottom row.
            List<ReplyMessage> children = parentItem.reply;
            if (null == children || children.isEmpty()) {
                parentItem.isHeader = true;
                parentItem.isBottom = true;
                continue;
            }
            parentItem.isHeader = true;
            int floorCount = children.size();
            // When display is 1, more replies exist than were sent, and the total is taken from
            // the last child's floor. Example: child floors 1, 2 and 5 give floorCount 5, while
            // currentFloor runs 1 to 3 and currentCount is 3.
            boolean more = 1 == parentItem.display;
            int maxFloor = more ? children.get(children.size() - 1).floor : floorCount;
            for (int j = 1; j <= floorCount; j++) {
                ReplyMessage childItem = children.get(j - 1);
                childItem.parent = parentItem;
                childItem.floorCount = maxFloor;
                childItem.currentFloor = j;
                childItem.currentCount = floorCount;
                // The load-more control is placed on the child whose server floor is
                // FIRST_CHILD_FLOOR.
                if (more && FIRST_CHILD_FLOOR == childItem.floor) {
                    childItem.isLoad = true;;
                }
                responeList.add(childItem);
            }

            // The bottom row is a separate object with parent set to the header item, and it
            // renders the content and article title.
            ReplyMessage bottom = parentItem.clone();
            bottom.parent = parentItem;
            bottom.isBottom = true;
            responeList.add(bottom);
        }
        return responeList;
    }
}

/*
 * Lists a user's page: rows that show a comment by the user next to the article it was posted on,
 * and article rows in single-image, multi-image, big-image and no-image layouts that reuse
 * HomeListAdapter's holders. getItemViewType uses each article's item_type as the view type and
 * maps values of seven and above to 6, the no-image layout. newView inflates the layout for that
 * type, and bindView dispatches to one bind method per layout. Each bind attaches a delayed click
 * listener that marks the article read and passes it to the OnArticleClickListener given to
 * setOnArticleClickListener. The cover URL and user name from the constructor fill the header of
 * every comment row.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.CircleImageView;

import java.util.ArrayList;

public class UserPageAdapter extends MyBaseAdapter<Article> {
    /**
     * This stays null until setOnArticleClickListener is called, and while it is null, taps on
     * rows have no effect.
     */
    private HomeListAdapter.OnArticleClickListener articleClickListener;
    private String coverUrl;
    private String userName;
    /**
     * The view type values are the raw item_type numbers from the data, so getItemViewType passes
     * them through unchanged as long as they are below 7.
     */
    private static final int TYPE_REVIEW = 0;
    private static final int TYPE_ARTICLE = 3;
    private static final int TYPE_MORE_IMAGE = 4;
    private static final int TYPE_BIG_IMAGE = 5;
    private static final int TYPE_NO_IMAGE = 6;
    private static final int TYPE_OTHER = 6;
    private static final int TYPE_EXTRA = 7;

    public UserPageAdapter(Context context, ArrayList<Article> items, String coverUrl, String userName) {
        super(context, items);
        this.coverUrl = coverUrl;
        this.userName = userName;
    }

    /** HomeListAdapter的持有者的@ID字段多在父类BaseHolder中,一并查找 */
    @Override
    protected View inflateForHelperDefault(ViewGroup parent, int layout, Object holder) {
        // Only the comment-row and no-image paths come through this override; the other article
        // layouts call inflateForHelper with true directly.
        View view = super.inflateForHelperDefault(parent, layout, holder);
        ViewHelper.init(holder, view, true);
        return view;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View view;
        switch (type) {
            case TYPE_REVIEW://用户评论
                ViewHolder holder = new ViewHolder();
                view = inflateForHelperDefault(parent, R.layout.article_review_item, holder);
                break;
            case TYPE_ARTICLE:
                HomeListAdapter.ViewHolder h = new HomeListAdapter.ViewHolder();
                view = inflateForHelper(parent, R.layout.item_articlelist, h, true);
                break;
            case TYPE_MORE_IMAGE:
                HomeListAdapter.MoreImageViewHolder moreImageView = new HomeListAdapter.MoreImageViewHolder();
                view = inflateForHelper(parent, R.layout.item_articlelist_moreimage, moreImageView, true);
                break;
            case TYPE_BIG_IMAGE:
                HomeListAdapter.BigImageHolder m = new HomeListAdapter.BigImageHolder();
                view = inflateForHelper(parent, R.layout.item_articlelist_big, m, true);
                break;
            case TYPE_NO_IMAGE:
                HomeListAdapter.NoImageHolder holder_noimage = new HomeListAdapter.NoImageHolder();
                view = inflateForHelperDefault(parent, R.layout.item_article_other, holder_noimage);
                break;
            // item_type values 1 and 2 have no case of their own and land here, building the same
            // no-image row as type 6.
            default:
                HomeListAdapter.NoImageHolder holder_noimage1 = new HomeListAdapter.NoImageHolder();
                view = inflateForHelperDefault(parent, R.layout.item_article_other, holder_noimage1);
                break;
        }
        return view;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case TYPE_REVIEW:
                bindUserHeader(position, convertView);
                break;
            case TYPE_ARTICLE:
                bindArticle(position, convertView);
                break;
            case TYPE_MORE_IMAGE:
                bindMoreImageArticle(type, position, convertView, (HomeListAdapter.MoreImageViewHolder) convertView.getTag());
                break;
            case TYPE_BIG_IMAGE:
                bindBigImageArticle(type, convertView, position);
                break;
            case TYPE_NO_IMAGE:
                bindNoImageArticle(convertView, position);
                break;
            default:
                bindNoImageArticle(convertView, position);
                break;

        }
    }

    /**
     * 显示单图类型的资讯
     *
     * @param position
     * @param convertView
     */
    private void bindArticle(int position, View convertView) {
        HomeListAdapter.ViewHolder holder = (HomeListAdapter.ViewHolder) convertView.getTag();
        Article item = items.get(position);
        // The thumb is sized on every bind, before its image request, so a recycled view is reset
        // to the single-image dimensions.
        ArticleThumbUtils.applyThumbSize(holder.thumb, 216f, 141f, 1f);
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, item.thumb);
        holder.title.setText(item.title);
        // The title's selected state mirrors is_read, which the click listener sets to true.
        // Re-applying it here keeps recycled rows in step with their items.
        holder.title.setSelected(item.is_read);
        holder.accountName.setText(item.account_name);
        holder.videoIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getStr(R.string.read_count_value, item.read_num));
        // The delete control from the shared home layouts is hidden in every article layout this
        // adapter binds.
        holder.deleteItem.setVisibility(View.GONE);
        this.setReadClickListener(position, convertView, holder.title, holder.readCount);
    }

    /**
     * 显示一般没有图片类型的资
     *
     * @param convertView
     * @param position
     */
    private void bindNoImageArticle(View convertView, int position) {
        HomeListAdapter.NoImageHolder holder = (HomeListAdapter.NoImageHolder) convertView.getTag();
        Article item = getItem(position);
        holder.title.setText(item.title);
        holder.accountName.setText(item.account_name);
        this.setReadClickListener(position, convertView, holder.title, null);
        holder.deleteItem.setVisibility(View.GONE);


    }

    /**
     * 显示大图类型的资讯
     *
     * @param type
     * @param convertView
     * @param position
     */
    private void bindBigImageArticle(int type, View convertView, int position) {
        HomeListAdapter.BigImageHolder holder = (HomeListAdapter.BigImageHolder) convertView.getTag();
        Article item = getItem(position);
        holder.title.setText(item.title);
        ArticleThumbUtils.applyThumbSize(holder.thumb, 660f,371f,true);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, item.thumb);
        holder.spreadLabel.setText(item.ad_label);
        holder.videoIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        // The promotion label is shown only when ad_label is non-empty.
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(item.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(item.account_name);
        // Big-image rows show read_num as it is, while the single-image and multi-image rows
        // format it through read_count_value.
        holder.readCount.setText(item.read_num);
        holder.deleteItem.setVisibility(View.GONE);
        this.setReadClickListener(position, convertView, holder.title, holder.readCount);
    }

    /**
     * 显示一般多图文类型的资讯
     *
     * @param type
     * @param position
     * @param convertView
     * @param holder
     */
    private void bindMoreImageArticle(int type, int position, View convertView, HomeListAdapter.MoreImageViewHolder holder) {
        Article item = items.get(position);
        // At most three thumbs are loaded, and the cases are matched by index. With two extra
        // images, for example, only thumb1 and thumb2 are set in this bind.
        int size = Math.min(3, item.extra.size());
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.applyThumbSize(holder.thumb1, 216f,141f,false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb1, item.extra.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.applyThumbSize(holder.thumb2, 216f,141f,false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb2, item.extra.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.applyThumbSize(holder.thumb3, 216f,141f,false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb3, item.extra.get(2));
                    break;
            }
        }
        holder.title.setText(item.title);
        holder.title.setSelected(item.is_read);
        holder.accountName.setText(item.account_name);
        holder.videoIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getStr(R.string.read_count_value, item.read_num));
        holder.deleteItem.setVisibility(View.GONE);
        this.setReadClickListener(position, convertView, holder.title, holder.readCount);
    }

    /**
     * 设置文章标题点击监听
     *
     * @param titleView 设置已读状态
     */
    private void setReadClickListener(int position, View parentView, final TextView titleView, final TextView readTv) {
        // The position is captured, and the item is fetched again when the tap happens rather than
        // when the row is bound. OnDelayedClickListener wraps the handler.
        parentView.setOnClickListener(new OnDelayedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Article item = getItem(position);

                // A tap does nothing without a listener or when the position holds null. Otherwise
                // the article is marked read before the callback runs, so a passed title turns
                // selected at once.
                if (UserPageAdapter.this.articleClickListener != null && item != null) {
                    item.is_read = true;
                    item.is_read = true;
                    if (titleView != null) {
                        titleView.setSelected(item.is_read);
                    }
                    articleClickListener.onArticleOpen(v, item);

                }
            }

        }));
    }

    /**
     * 显示用户评论
     *
     * @param position
     * @param convertView
     */
    private void bindUserHeader(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Article item = getItem(position);
        //封面
        ImageLoaderHelper.getInstance().displayCoverImage(holder.coverView,
                coverUrl);
        //用户名
        holder.userNameView.setText(userName);
        //日期
        long timeMillis = -1;
        // input_time is parsed as a long. A null or non-numeric value, such as "abc", throws
        // NumberFormatException, leaves timeMillis at -1 and skips setting the date text.
        try {

            timeMillis = Long.parseLong(item.input_time);
        } catch (NumberFormatException e) {
        }
        if (-1 != timeMillis) {
            holder.dateView.setText(DateUtils.formatRelativeTime(timeMillis));
        }

        //内容
        holder.contentView.setText(item.content);
        //文章
        holder.articleView.setText(App.getStr(R.string.article_name, item.title));
        // Only the article line of a comment row responds to taps. No title view is passed, so no
        // read state is shown on this row.
        setReadClickListener(position, holder.articleView, null, null);
    }

    public void setOnArticleClickListener(HomeListAdapter.OnArticleClickListener articleClickListener) {
        this.articleClickListener = articleClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        Article item = getItem(position);
        final int itemType = item.item_type;
        // For example, item_type 4 gives the multi-image layout, and item_type 9 is at or above 7
        // and gives 6, the no-image layout.
        return itemType >= getViewTypeCount() ? TYPE_OTHER : itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Seven slots cover the values 0 to 6 that getItemViewType returns for a non-negative
        // item_type.
        return 7;
    }

    public class ViewHolder {
        @ID(id = R.id.ci_cover) CircleImageView coverView;
        @ID(id = R.id.tv_user_name) TextView userNameView;
        @ID(id = R.id.tv_date) TextView dateView;
        @ID(id = R.id.tv_content) TextView contentView;
        @ID(id = R.id.tv_article) TextView articleView;

    }
}

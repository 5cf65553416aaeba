/*
 * Adapts a list of search results into list rows of six local layouts: articles with one, several,
 * a big or no image, a row of recommended channels, and a grid of hot-search terms.
 * getItemViewType shifts each SearchInfo's server item_type down by typeOffset, and newView and
 * bindView switch on that value to inflate a matching holder and fill it. Article titles have
 * their <em> markers stripped and the enclosed words recolored through setHighlightedTitle, which
 * reuses the shared highlightTexts buffer on each call. Taps on articles, channels and the dislike
 * popup are forwarded to the single OnArticleClickListener, and a tapped article is also written
 * to the MyTable.URI_HOTSPOT provider on a background thread.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelsInfo;
import com.lordenor.wxrd.bean.SearchInfo;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.DivideTextView;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.RoundCornerImageView;
import com.solvatia.core.control.util.UnitUtils;
import com.solvatia.core.listener.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListAdapter extends MyBaseAdapter<SearchInfo> {

    private static final int typeOffset = 3;           // 基础偏移量，按照服务器数据，从3开始
    // --由本地控制的type，需要上面减typeOffset---
    private static final int typeArticle = 3 - typeOffset;           // 文章类型
    private static final int typeMoreImage = 4 - typeOffset;      // 更多图片
    private static final int typeBigImage = 5 - typeOffset;          // 大图
    private static final int typeNoImage = 6 - typeOffset;          // 没有图片
    private static final int typeChannel = 7 - typeOffset;          // 频道搜索
    private static final int typeHotSearch = 8 - typeOffset;          // 热门搜索
    // ------------------------------------------

    private static final int typeCount = 6;  // 本地支持type数量
    /**
     * Fallback for any item whose shifted type reaches typeCount: 6 - 3 = 3, which is the same
     * value as typeNoImage.
     */
    private static final int defaultType = 6 - typeOffset;
    private OnArticleClickListener articleClickListener;
    /**
     * Non-greedy and case-insensitive, so "<em>a</em>x<EM>b</EM>" yields the two groups "a" and
     * "b" rather than one match running from the first tag to the last.
     */
    private final Pattern highlightPattern;
    /**
     * 保存em标签的文字
     */
    private final ArrayList<String> highlightTexts;
    private final ListView listView;

    /**
     * Must match the six local type constants 0 through 5, since ListView recycles views per type
     * index.
     */
    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    /**
     * Example: item_type 5 gives 5 - 3 = 2 (typeBigImage), while item_type 9 gives 6, which is not
     * below typeCount, so the row falls back to defaultType 3; a null item reports -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != getItem(position)) {
            int temptype = getItem(position).item_type - typeOffset;
            return temptype >= getViewTypeCount() ? defaultType : temptype;
        }
        return -1;
    }

    /**
     * Delegates with a null ListView.
     */
    public SearchListAdapter(Context context, ArrayList<SearchInfo> infos) {
        this(context, infos, null);
    }

    /**
     * The highlight buffer and the compiled pattern are created once here and reused for every
     * bound row.
     */
    public SearchListAdapter(Context context, ArrayList<SearchInfo> infos, ListView listView) {
        super(context, infos);
        this.listView = listView;
        highlightTexts = new ArrayList<>();
        highlightPattern = Pattern.compile("<em>(.*?)</em>", Pattern.CASE_INSENSITIVE);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View v;
        switch (type) {
            case typeArticle:
                v = inflateForHelper(parent, R.layout.item_articlelist, new ViewHolder(), true);
                break;
            case typeMoreImage:
                v = inflateForHelper(parent, R.layout.item_articlelist_moreimage, new MoreImageViewHolder(), true);
                break;
            case typeBigImage:
                v = inflateForHelper(parent, R.layout.item_articlelist_big, new BigImageHolder(), true);
                break;
            case typeNoImage:
                v = inflateForHelperDefault(parent, R.layout.item_article_other, new NoImageHolder());
                break;
            case typeChannel:
                v = inflateForHelperDefault(parent, R.layout.relevant_channel_search_item, new ChannelItemHolder());
                break;
            case typeHotSearch:
                v = inflateForHelperDefault(parent, R.layout.recently_hot_search_item, new HotSearchHolder());
                break;
            default:
                v = inflateForHelperDefault(parent, R.layout.item_article_other, new NoImageHolder());
                break;
        }
        return v;
    }

    /**
     * Any type outside the six cases, including the -1 reported for a null item, is bound as a
     * no-image article, matching the default branch in newView.
     */
    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        switch (type) {
            case typeArticle:
                bindArticleItem(type, position, view, (ViewHolder) view.getTag());
                break;
            case typeMoreImage:
                bindMoreImageItem(type, position, view, (MoreImageViewHolder) view.getTag());
                break;
            case typeBigImage:
                bindBigImageItem(type, view, position);
                break;
            case typeNoImage:
                bindNoImageItem(view, position);
                break;
            case typeChannel:
                bindChannelItem(view, position);
                break;
            case typeHotSearch:
                bindHotSearchItem(view, position);
                break;
            default:
                bindNoImageItem(view, position);
                break;
        }
    }

    /**
     * Fills up to three thumbnails from item.extra, then the title, divider, read state, account,
     * video icon, read count, footer and click handler.
     */
    private void bindMoreImageItem(final int type, final int position, final View itemView, MoreImageViewHolder holder) {
        final Article item = getItem(position);
        // With extra holding two URLs, only thumbView1 and thumbView2 are loaded here; thumbView3
        // is not touched by this loop.
        final int imageSize = Math.min(3, item.extra.size());
        for (int i = 0; i < imageSize; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.applyThumbSize(holder.thumbView1, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumbView1, item.extra.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.applyThumbSize(holder.thumbView2, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumbView2, item.extra.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.applyThumbSize(holder.thumbView3, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumbView3, item.extra.get(2));
                    break;
            }
        }
        setHighlightedTitle(holder.titleView, item);
        updateDivideGravity(holder.listContainer, position);
        holder.titleView.setSelected(item.is_read);
        holder.accountNameView.setText(item.account_name);
        holder.videoIcon.setVisibility(isAdArticle(item) ? View.VISIBLE : View.GONE);
        holder.readCountView.setText(App.getStr(R.string.read_count_value, item.read_num));
        bindItemFooter(type, itemView, holder.flagView, holder.sortView, holder.titleView, holder.inviteTimeView,
                holder.deleteButton, position, item);
        bindArticleClick(position, itemView, holder.titleView, holder.readCountView);

    }

    /**
     * Returns true only when ctype equals 3; every article binder uses it to decide whether the
     * video icon is shown.
     */
    private boolean isAdArticle(Article article) {
        return 3 == article.ctype;
    }

    /**
     * 单图文章
     *
     * @param type     type
     * @param position position
     * @param itemView View
     * @param holder   ViewHolder
     */
    private void bindArticleItem(final int type, final int position, final View itemView, final ViewHolder holder) {
        final Article item = getItem(position);

        ArticleThumbUtils.applyThumbSize(holder.thumbView, 216, 141, 1);
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumbView, item.thumb);
        setHighlightedTitle(holder.titleView, item);
        holder.titleView.setSelected(item.is_read);
        updateDivideGravity(holder.listContainer, position);
        holder.accountNameView.setText(item.account_name);

        holder.videoIcon.setVisibility(isAdArticle(item) ? View.VISIBLE : View.GONE);

        holder.readCountView.setText(App.getStr(R.string.read_count_value, item.read_num));
        // Passing typeArticle makes bindItemFooter set the time view to INVISIBLE for single-image
        // rows.
        bindItemFooter(type, itemView, holder.flagView, holder.sortView, holder.titleView, holder.inviteTimeView,
                holder.deleteButton, position, item);
        bindArticleClick(position, itemView, holder.titleView, holder.readCountView);
    }

    /**
     * The holder comes from the view's tag, set when newView inflated the big-image layout; the ad
     * label text is shown only when it is non-empty.
     */
    private void bindBigImageItem(final int type, final View itemView, final int position) {
        BigImageHolder bigholder = (BigImageHolder) itemView.getTag();
        Article item = getItem(position);
        setHighlightedTitle(bigholder.titleView, item);
        updateDivideGravity(bigholder.listContainer, position);
        ArticleThumbUtils.applyThumbSize(bigholder.thumbView, 660, 371, true);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(bigholder.thumbView, item.thumb);

        bigholder.spreadLabelView.setText(item.ad_label);

        bigholder.videoIcon.setVisibility(isAdArticle(item) ? View.VISIBLE : View.GONE);
        bigholder.spreadLabelView.setVisibility(TextUtils.isEmpty(item.ad_label) ? View.GONE : View.VISIBLE);

        bigholder.accountNameView.setText(item.account_name);
        bigholder.readCountView.setText(item.read_num);
        // bindItemFooter runs after this line and installs its own click listener on the same
        // delete button.
        bigholder.deleteButton.setOnClickListener(v -> dislikeItem(itemView, position, item, v));
        bindItemFooter(type, itemView, bigholder.flagView, bigholder.sortView, bigholder.titleView,
                bigholder.inviteTimeView, bigholder.deleteButton, position, item);
        bindArticleClick(position, itemView, bigholder.titleView, bigholder.readCountView);
    }

    /**
     * Forwards to showDislikePopup with the anchor and position arguments in that method's order.
     */
    final void dislikeItem(View itemView, int position, Article article, View popParent) {
        showDislikePopup(itemView, popParent, position, article);
    }

    /**
     * 更新分隔线风格
     *
     * @param container 分割容器
     * @param position  位置
     */
    private void updateDivideGravity(ViewGroup container, int position) {
        // The last row has no following row to compare with, so its container keeps whatever
        // divider gravity it already had.
        if ((position + 1) < getCount()) {
            int type = getItemViewType(position);
            int nextType = getItemViewType(position + 1);
            // Types above typeNoImage are the channel (4) and hot-search (5) rows; for example an
            // article row followed by a channel row takes NO_GRAVITY, while two article rows of
            // different image types take the else branch.
            if (type != nextType && (type > typeNoImage || nextType > typeNoImage)) {
                if (container instanceof DivideRelativeLayout) {
                    ((DivideRelativeLayout) container).setDivideGravity(Gravity.NO_GRAVITY);
                }
                if (container instanceof DivideLinearLayout) {
                    ((DivideLinearLayout) container).setDivideGravity(Gravity.NO_GRAVITY);
                }
            } else {
                // Both container classes are checked because the single- and multi-image holders
                // use DivideRelativeLayout while the big-image and no-image holders use
                // DivideLinearLayout.
                if (container instanceof DivideRelativeLayout) {
                    ((DivideRelativeLayout) container).setDivideGravity(8);
                }
                if (container instanceof DivideLinearLayout) {
                    ((DivideLinearLayout) container).setDivideGravity(8);
                }
            }
        }

    }

    /**
     * The sort view and the delete button are always hidden here; only the big-image and
     * multi-image rows show the input time.
     */
    private void bindItemFooter(int type, View itemView, TextView flagView, TextView sortView, TextView titleView,
                                TextView inviteTimeView, ImageView deleteButton, int position, Article item) {
        sortView.setVisibility(View.GONE);

        if (typeBigImage != type && typeMoreImage != type) {
            inviteTimeView.setVisibility(View.INVISIBLE);
        } else {
            inviteTimeView.setVisibility(View.VISIBLE);
            // When input_time is empty the time view keeps any text set earlier on a recycled
            // view.
            if (!TextUtils.isEmpty(item.input_time)) {
                long time = 0;
                try {
                    // A value that Long.valueOf cannot parse throws, is caught, and leaves time at
                    // 0.
                    time = !TextUtils.isEmpty(item.input_time) ? Long.valueOf(item.input_time) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A time of 0, from a failed parse or a literal "0", clears the text instead of
                // formatting it.
                inviteTimeView.setText(0 == time ? null : DateUtils.formatRelativeTime(time));
            }
        }

        // The button is hidden but still gets a listener and image, so making it visible later is
        // enough to enable the dislike popup.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(v -> dislikeItemFromList(itemView, position, item, v));
        deleteButton.setImageResource(R.drawable.article_delete);
    }

    /**
     * Forwards to showDislikePopup in the same way as dislikeItem.
     */
    private void dislikeItemFromList(View itemView, int position, Article article, View popParent) {
        showDislikePopup(itemView, popParent, position, article);
    }

    /**
     * No-image rows show only title, divider, account name and a hidden delete button; the click
     * handler receives a null read-count view.
     */
    private void bindNoImageItem(final View itemView, final int position) {
        final NoImageHolder noImageholder = (NoImageHolder) itemView.getTag();
        final Article item = getItem(position);
        setHighlightedTitle(noImageholder.titleView, item);
        updateDivideGravity(noImageholder.listContainer, position);
        noImageholder.accountNameView.setText(item.account_name);
        bindArticleClick(position, itemView, noImageholder.titleView, null);
        noImageholder.deleteButton.setVisibility(View.GONE);
        // 显示不感兴趣popup
        noImageholder.deleteButton.setOnClickListener(v -> dislikeNoImageItem(itemView, position, item, v));
    }

    /**
     * Forwards to showDislikePopup in the same way as the other dislike helpers.
     */
    private void dislikeNoImageItem(View itemView, int position, Article article, View popParent) {
        showDislikePopup(itemView, popParent, position, article);
    }

    /**
     * Recycles the child cells already in channelContainer instead of clearing it on every bind.
     */
    private void bindChannelItem(final View itemView, final int position) {
        ChannelItemHolder channelItemHolder = (ChannelItemHolder) itemView.getTag();
        final SearchInfo item = getItem(position);

        channelItemHolder.descriptionView.setText(item.decription);

        // 显示多渠道搜索
        if (item.show_search_bar) {
            channelItemHolder.searchHintView.setText(item.show_search_hint);
            channelItemHolder.searchHintView.setVisibility(View.VISIBLE);
        } else {
            channelItemHolder.searchHintView.setVisibility(View.GONE);
        }
        final List<ChannelsInfo> newChannels = item.channels;
        // A null channels list counts as zero, which hides every existing cell.
        final int newChannelSize = null != newChannels ? newChannels.size() : 0;
        final int oldChannelSize = channelItemHolder.channelContainer.getChildCount();
        // Example: 3 old cells and 5 channels rebind cells 0 to 2 and inflate and append two more;
        // 5 old cells and 2 channels rebind cells 0 and 1 and set cells 2 to 4 to GONE.
        for (int i = 0; i < Math.max(newChannelSize, oldChannelSize); i++) {
            if (newChannelSize >= oldChannelSize) {
                if (i < oldChannelSize) {
                    bindChannelCell(channelItemHolder.channelContainer.getChildAt(i), newChannels.get(i), null);
                } else {
                    // New cells are bound first and then appended to the container through the
                    // addChannelView callback passed as the invoker.
                    View view = inflater.inflate(R.layout.channel_search_item, null);
                    bindChannelCell(view, newChannels.get(i), v -> addChannelView(channelItemHolder, v));
                }
            } else {
                if (i >= newChannelSize) {
                    channelItemHolder.channelContainer.getChildAt(i).setVisibility(View.GONE);
                } else {
                    bindChannelCell(channelItemHolder.channelContainer.getChildAt(i), newChannels.get(i), null);
                }
            }
        }

    }

    /**
     * Static helper used as the Task callback that appends a freshly bound cell to the channel
     * container.
     */
    private static void addChannelView(ChannelItemHolder channelItemHolder, View v) {
        channelItemHolder.channelContainer.addView(v);
    }

    /**
     * Resets visibility to VISIBLE because a recycled cell may have been hidden by an earlier bind
     * with fewer channels.
     */
    private void bindChannelCell(final View itemView, final ChannelsInfo info, Task<View> invoker) {
        RoundCornerImageView cover = itemView.findViewById(R.id.rc_cover);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        TextView tvRead = itemView.findViewById(R.id.tv_read);
        tvTitle.setText(info.name);
        tvRead.setText(info.sname);
        ImageLoaderHelper.getInstance().displayRoundedImage(cover, info.pic);
        itemView.setOnClickListener(v -> notifyChannelTapped(info, v));
        itemView.setVisibility(View.VISIBLE);
        // Only newly inflated cells pass an invoker; reused cells are already in the container.
        if (null != invoker) {
            invoker.run(itemView);
        }
    }

    /**
     * Reports the channel's name, not the ChannelsInfo object; a tap with no listener set does
     * nothing.
     */
    private void notifyChannelTapped(ChannelsInfo info, View v) {
        if (null != articleClickListener) {
            articleClickListener.onChannelClick(v, info.name);
        }
    }

    /**
     * The grid has a fixed six cells, so channels past the sixth are not shown.
     */
    private void bindHotSearchItem(View itemView, final int position) {
        HotSearchHolder hotSearchHolder = (HotSearchHolder) itemView.getTag();
        final SearchInfo item = getItem(position);
        hotSearchHolder.hotSearchTitle.setText(item.decription);
        FlagTextView[] cells = new FlagTextView[]{
                hotSearchHolder.item1,
                hotSearchHolder.item2,
                hotSearchHolder.item3,
                hotSearchHolder.item4,
                hotSearchHolder.item5,
                hotSearchHolder.item6
        };
        final List<ChannelsInfo> newChannels = item.channels;
        final int newChannelSize = null != newChannels ? newChannels.size() : 0;
        // Example: 3 channels show cells 0 to 2, set cell 3 to INVISIBLE, and set cells 4 and 5 to
        // GONE; 4 channels show cells 0 to 3 and set cells 4 and 5 to GONE.
        for (int i = 0; i < cells.length; i++) {
            if (i < newChannelSize) {
                final ChannelsInfo channelsInfo = newChannels.get(i);
                cells[i].setVisibility(View.VISIBLE);
                cells[i].setText(channelsInfo.name);
                cells[i].setOnClickListener(v -> notifyChannelClicked(channelsInfo, v));

                // 显示一个鲜红的标签。
                if ("hot".equals(channelsInfo.tag)) {
                    cells[i].setFlagRes(R.drawable.seacher_hot);
                } else {
                    cells[i].clearFlag();
                }
            } else if (i == newChannelSize && (newChannelSize % 2 != 0)) {
                cells[i].setVisibility(View.INVISIBLE);
            } else {
                cells[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same forwarding as notifyChannelTapped, used by the hot-search cells.
     */
    private void notifyChannelClicked(ChannelsInfo channelsInfo, View v) {
        if (null != articleClickListener) {
            articleClickListener.onChannelClick(v, channelsInfo.name);
        }
    }

    /**
     * The article is looked up by position when the tap happens, not when the row is bound; the
     * read-count view argument is not used in this method.
     */
    private void bindArticleClick(final int position, final View itemView, final TextView titleView,
                                  final TextView tvSread) {
        itemView.setOnClickListener(new OnDelayedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless a listener is set and the position still maps to an item.
                final Article item = getItem(position);
                if (null != articleClickListener && null != item) {
                    // The listener and the database receive the object returned by clone(); the
                    // list item itself is only marked as read, so its <em> tags stay available for
                    // highlighting the next time the row is bound.
                    final Article article = item.clone();

                    //将本地的已读状态改变
                    item.is_read = true;

                    article.is_read = true;
                    if (titleView != null) {
                        titleView.setSelected(article.is_read);
                    }
                    // The title handed on has its <em> and </em> tags removed in any letter case,
                    // matching what setHighlightedTitle shows.
                    article.title = article.title.replaceAll("(?i)</?em>", "");// 显示时去除em tag标签
                    // 点击后，写入数据库并改变状态
                    RunUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            ContentResolver cr = App.getAppResolver();
                            // First updates the rows matched by the article's a and id values,
                            // then sets a to "-1" and inserts the same values as a new row; the
                            // two calls must run in this order because the insert uses the changed
                            // a.
                            cr.update(MyTable.URI_HOTSPOT, article.getContentValues(), "a=? and id=?",
                                    new String[]{article.a, article.id});

                            // 发生变化
                            article.a = "-1";
                            cr.insert(MyTable.URI_HOTSPOT, article.getContentValues());
                        }
                    });
                    // Called on the calling thread right after the async work is queued, so the
                    // listener does not wait for the database writes.
                    articleClickListener.onArticleClick(v, article);
                }

            }
        }));
    }

    /**
     * 显示"不感兴趣"popup
     *
     * @param itemView view
     * @param popParent parentView
     */
    private void showDislikePopup(final View itemView, View popParent, final int position, final Article article) {
        // Builds a popup whose click dismisses it and reports the row view, position and article
        // to onDislike.
        final String dislikeText = App.getStr(R.string.not_like);
        final DislikePopupWindow dislikePopup = new DislikePopupWindow(inflater.getContext(), dislikeText);
        dislikePopup.setOnClickLitener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dislikePopup.dismiss();
                if (null != articleClickListener) {
                    articleClickListener.onDislike(itemView, position, article);
                }
            }
        });
        Context sContext = App.getAppContext();
        // Example: an anchor at screen x 900, a popup width of 300 and 10dp equal to 30px place
        // the popup at x 900 - 300 + 30 = 630, level with the anchor's top.
        int row = dislikePopup.getWidth();
        int col = UnitUtils.dipToPx(sContext, 10);
        final int[] location = new int[2];
        popParent.getLocationOnScreen(location);
        int type = article.item_type;
        dislikePopup.showAtLocation(popParent, Gravity.NO_GRAVITY, location[0] - row + col, location[1]);
        dislikePopup.showAtLocation(popParent, Gravity.NO_GRAVITY, col + (location[0] - row), location[1]);


    }

    /**
     * Single-image holder: adds the video icon and a relative-layout container to the shared
     * fields of BaseHolder.
     */
    public static class ViewHolder extends BaseHolder {
        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
        @ID(id = R.id.list_container)
        DivideRelativeLayout listContainer;
    }

    /**
     * Holder for the multi-image layout, with three thumbnail slots filled by bindMoreImageItem.
     */
    public static class MoreImageViewHolder extends BaseHolder {
        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
        @ID(id = R.id.iv_article_thumb1)
        ImageView thumbView1;
        @ID(id = R.id.iv_article_thumb2)
        ImageView thumbView2;
        @ID(id = R.id.iv_article_thumb3)
        ImageView thumbView3;
        @ID(id = R.id.list_container)
        DivideRelativeLayout listContainer;
    }

    public static class BaseHolder {
        @ID(id = R.id.tv_article_title)
        TextView titleView;
        @ID(id = R.id.iv_article_thumb)
        ImageView thumbView;
        @ID(id = R.id.tv_item_sort)
        TextView sortView;
        @ID(id = R.id.tv_article_flag)
        TextView flagView;
        @ID(id = R.id.tv_spread_label)
        TextView spreadLabelView;
        @ID(id = R.id.tv_account_name)
        TextView accountNameView;
        @ID(id = R.id.tv_read_count)
        TextView readCountView;
        @ID(id = R.id.tv_invite_time)
        TextView inviteTimeView;
        @ID(id = R.id.iv_delete_item)
        ImageView deleteButton;

    }

    /**
     * Big-image holder; its container is a DivideLinearLayout, which updateDivideGravity handles
     * in its own branch.
     */
    public static class BigImageHolder extends BaseHolder {
        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
        @ID(id = R.id.list_container)
        DivideLinearLayout listContainer;
    }

    /**
     * Holder for the channel recommendation row, whose cells are added to channelContainer at bind
     * time.
     */
    public static class ChannelItemHolder {
        /**
         * "为你推荐多渠道" 描述内容
         */
        @ID(id = R.id.dt_decription)
        DivideTextView descriptionView;

        /**
         * "点此进入多渠道搜索文案"
         */
        @ID(id = R.id.tv_show_hint)
        TextView searchHintView;

        /**
         * "点此进入多渠道搜索" 布局容器
         */
        @ID(id = R.id.layout)
        LinearLayout channelContainer;

    }

    /**
     * Standalone holder for the no-image layout, used both for typeNoImage and for the fallback
     * type.
     */
    public static class NoImageHolder {
        @ID(id = R.id.tv_item_sort)
        TextView sortView;
        @ID(id = R.id.tv_article_title)
        TextView titleView;
        @ID(id = R.id.tv_article_flag)
        TextView flagView;
        @ID(id = R.id.tv_account_name)
        TextView accountNameView;
        @ID(id = R.id.list_container)
        DivideLinearLayout listContainer;
        @ID(id = R.id.iv_delete_item)
        ImageView deleteButton;
    }

    /**
     * Six fixed cells that bindHotSearchItem fills in order from the item's channels.
     */
    public static class HotSearchHolder {

        @ID(id = R.id.tv_hot_search_title)
        TextView hotSearchTitle;

        @ID(id = R.id.cv_search_item1)
        FlagTextView item1;

        @ID(id = R.id.cv_search_item2)
        FlagTextView item2;

        @ID(id = R.id.cv_search_item3)
        FlagTextView item3;

        @ID(id = R.id.cv_search_item4)
        FlagTextView item4;

        @ID(id = R.id.cv_search_item5)
        FlagTextView item5;

        @ID(id = R.id.cv_search_item6)
        FlagTextView item6;

    }

    /**
     * Callbacks are only made when a listener has been set through setOnArticleClickListener.
     */
    public interface OnArticleClickListener {

        void onArticleClick(View v, Article article);

        /**
         * Receives the channel name from both the channel row and the hot-search grid.
         */
        void onChannelClick(View v, String name);

        /**
         * 点击文章不感兴趣
         */
        void onDislike(View v, int position, Article article);
    }

    /**
     * Passing null turns every article, channel and dislike tap into a no-op.
     */
    public void setOnArticleClickListener(OnArticleClickListener l) {
        this.articleClickListener = l;
    }

    /**
     * An empty or null title returns early, leaving the label's earlier text in place.
     */
    public void setHighlightedTitle(TextView label, Article mArticle) {
        if (TextUtils.isEmpty(mArticle.title)) {
            return;
        }
        // highlightTexts is shared across calls and cleared first, so words from the previous row
        // never carry over.
        final Matcher matcher = highlightPattern.matcher(mArticle.title);
        highlightTexts.clear();
        // Example: "<em>Foo</em> and <EM>bar</EM>" collects "Foo" and "bar".
        while (matcher.find()) {
            highlightTexts.add(matcher.group(1));
        }
        if (!TextUtils.isEmpty(mArticle.title)) {
            // Sets the text with the tags removed, giving "Foo and bar" for the example above.
            label.setText(mArticle.title.replaceAll("(?i)</?em>", ""));
        }
        // The collected words are passed to TextFontUtils.applyColorAndStyle with the search color
        // and bold style; titles without <em> keep plain styling.
        if (!highlightTexts.isEmpty()) {
            TextFontUtils.applyColorAndStyle(label,
                    App.getResourcesColor(R.color.search_color),
                    Typeface.BOLD, highlightTexts.toArray(new Object[highlightTexts.size()]));
        }
    }

}

/*
 * Turns a list of Article items into ListView rows of many kinds: plain, multi-image and big-image
 * articles, self-served ads, native SDK ads, promoted apps with download progress, videos, an
 * alert banner, a read-here row and a hot-search grid. getItemViewType maps each item_type to a
 * row id, newView inflates the matching layout with an @ID holder, and bindView hands off to one
 * bind method per id and then bumps the item's counters. Taps go out through
 * OnArticleClickListener and OnRefreshListener. Download state is read from the static
 * DownSerivce.downInfos map, and reportCollect sends the counters in batches of 50.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.NativeResponse;
import com.flyco.roundview.RoundFrameLayout;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.DrawableBuilder;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.Duration;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.LabelLinearLayout;
import com.lordenor.wxrd.widget.LabelRelativeLayout;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Builds on MyBaseAdapter, whose items, inflater, context and getItem are used throughout. The row
 * ids below serve both as view type ids and as article item_type values, so a recycled row only
 * ever comes back for an item with the same id and therefore the same holder class.
 */
public class HomeListAdapter extends MyBaseAdapter<Article> {

    /**
     * Row ids 0 to 15. getItemViewType returns item_type unchanged for most of them, so an
     * item_type of 4 picks the multi-image row. Ids 0 and 1 are self-served ad rows, 2 and 13 to
     * 15 are native SDK ad rows.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_BIG_IMAGE = 1;
    private static final int TYPE_BAIDU = 2;
    public final static int TYPE_NORMAL = 3;
    public final static int TYPE_MORE_IMAGE = 4;
    public final static int TYPE_BIG_IMAGE_ALT = 5;
    public final static int TYPE_NO_IMAGE = 6;
    public final static int TYPE_READ_LOCAL = 9;
    public final static int TYPE_ALERT = 10;
    public final static int TYPE_VIDEO = 11;
    public final static int TYPE_HOT_SEARCH = 12;
    public static final int TYPE_BAIDU_BIG_IMAGE = 13;
    public static final int TYPE_BAIDU_THREE_IMAGE = 14;
    public static final int TYPE_BAIDU_BIG_VIDEO = 15;

    /**
     * Same value as TYPE_NO_IMAGE. Ids 7 and 8 have no public constant and select the big and the
     * small promoted-app rows.
     */
    private static final int NO_IMAGE_VIEW_TYPE = 6;
    private static final int SPREAD_BIG_VIEW_TYPE = 7;
    private static final int SPREAD_VIEW_TYPE = 8;
    /**
     * Evaluates to 16, so ids 0 to 15 are valid. A view type id must lie below getViewTypeCount,
     * which is why getItemViewType folds any larger item_type into the no-image row.
     */
    private static final int VIEW_TYPE_COUNT = TYPE_BAIDU_BIG_VIDEO + 1;

    /**
     * Static, so one setting is shared by every adapter instance. It is read only in
     * getItemViewType, where true turns normal, multi-image and alt big-image items into the
     * no-image row.
     */
    public static boolean compatMode = false;

    /**
     * A marker with no members, retention or target. It only documents which ints the
     * constructors' type parameter expects; the compiler does not limit the values passed.
     */
    public @interface ListType {
    }

    /**
     * Values for listType. RANK shows numbered badges and makes the row button share instead of
     * opening the dislike menu. SEARCH highlights <em> words and hides that button, HIDE_MENU only
     * hides it, COLLECT relabels the dislike popup, and HOME takes row times from behot_time
     * rather than input_time.
     */
    public static final int LIST_TYPE_HOME = 0;
    public static final int LIST_TYPE_SEARCH = 1;
    public static final int LIST_TYPE_RANK = 2;
    public static final int LIST_TYPE_COLLECT = 3;
    public static final int LIST_TYPE_HIDE_MENU = 4;
    public static final int LIST_TYPE_OTHER = 5;

    /**
     * Title size passed to TextView.setTextSize, so it is in sp. It stays 17 until refreshTextSize
     * replaces it from Constans.columnSpans, and a value of 24 also resets line spacing in
     * applyTextSize.
     */
    int textSize = 17;
    private int colorWhite;
    private int listType = LIST_TYPE_HOME;
    private String category;
    private int channel;
    private OnRefreshListener refreshListener;
    private OnArticleClickListener articleClickListener;
    private int colorDarkOrange;
    /**
     * Set to true when a self-served or promoted app download is started from a row. Nothing in
     * this class sets it back to false; callers read it through hasAdClicked.
     */
    boolean adClicked;
    /**
     * Null when the adapter is built through the four-argument constructor.
     */
    final ListView listView;
    /**
     * Chooses between the list-style and the home-style layout for TYPE_VIDEO rows.
     */
    private boolean listVideoMode;

    private int colorRed;
    private int colorBlue;

    /**
     * Set this before TYPE_VIDEO rows are inflated and do not change it while they exist. newView
     * and bindView both read it, and bindView casts the row's tag to ListVideoHolder or
     * HomeVideoHolder to match. A row inflated in one mode and bound in the other would fail that
     * cast.
     */
    public void setListVideoMode(boolean isList) {
        this.listVideoMode = isList;
    }

    /**
     * Delegates with a null category and a null list view. A null category makes reportCollect
     * label counts "cat" and stops bindCatName from showing category names.
     */
    public HomeListAdapter(Context context, ArrayList<Article> items, int channel, @ListType int type) {
        this(context, items, channel, type, null, null);
    }

    /**
     * Resolves four colours once, then prepares the search highlight pattern, the rank badge
     * palette and the scratch list that binding uses.
     */
    public HomeListAdapter(Context context, ArrayList<Article> items, int channel, @ListType int type, String category, ListView listView) {
        super(context, items);
        this.channel = channel;
        this.listType = type;
        this.category = category;
        this.listView = listView;

        colorWhite = App.getResourcesColor(R.color.white);
        colorDarkOrange = App.getResourcesColor(R.color.dark_orange);
        colorRed = App.getResourcesColor(R.color.cff5555);
        colorBlue = App.getResourcesColor(R.color.c3998ff);

        // Non-greedy and case-insensitive. "<em>Java</em> and <EM>Kotlin</em>" gives the two
        // groups "Java" and "Kotlin", rather than one match spanning both tags.
        emPattern = Pattern.compile("<em>(.*?)</em>", Pattern.CASE_INSENSITIVE);
        // Badge colours by rank position. Positions 0, 1 and 2 take the first three entries, and
        // every later position takes the last one, because getCornerDrawable clamps the index.
        rankColorRes = new int[]{
                R.color.red,
                R.color.dark_orange,
                R.color.orange,
                R.color.dark_gray
        };
        // One list reused by every search-row bind. bindCommonFields clears it before each title
        // is scanned.
        searchMatches = new ArrayList<>();

    }

    private final ArrayList<String> searchMatches;
    private final Pattern emPattern;

    private int[] rankColorRes;

    /**
     * Builds a rounded badge background with 3dp corners. With four colours, position 7 is clamped
     * to index 3 and gets dark_gray, while position 1 gets dark_orange.
     */
    private Drawable getCornerDrawable(int position) {

        Context context = inflater.getContext();
        int length = rankColorRes.length;

        return DrawableBuilder.createCornerDrawable(context,
                App.getResourcesColor(rankColorRes[position >= length ? length - 1 : position]),
                Duration.ALL, UnitUtils.dipToPx(context, 3));

    }

    /**
     * Must cover every id getItemViewType can return, here 16.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /** 持有者的@ID字段多在父类BaseHolder/AdDownloadHolder中,一并查找 */
    @Override
    protected View inflateForHelperDefault(ViewGroup parent, int layout, Object holder) {
        View view = super.inflateForHelperDefault(parent, layout, holder);
        ViewHelper.init(holder, view, true);
        return view;
    }

    @Override
    public View newView(int viewType, int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (viewType) {
            case TYPE_AD:
                view = inflateForHelperDefault(parent, R.layout.item_article_ad, new AdHolder());
                break;

            // Same layout for both ids, but bindView binds TYPE_BIG_IMAGE as an ad through
            // bindBigAd and TYPE_BIG_IMAGE_ALT as an article through bindBigImage.
            case TYPE_BIG_IMAGE:
            case TYPE_BIG_IMAGE_ALT:
                view = inflateForHelper(parent, R.layout.item_articlelist_big, new BigImageHolder(), true);
                break;

            case TYPE_BAIDU:
                view = inflateForHelper(parent, R.layout.native_ad_row, new BaiduHolder(), true);
                break;

            case TYPE_BAIDU_BIG_IMAGE:
                view = inflateForHelper(parent, R.layout.item_articlelist_baidu_big_image, new BaiduBigImageHolder(), true);
                break;

            case TYPE_BAIDU_THREE_IMAGE:
                view = inflateForHelper(parent, R.layout.item_articlelist_baidu_three_image, new BaiduThreeImageHolder(), true);
                break;

            case TYPE_BAIDU_BIG_VIDEO:
                view = inflateForHelper(parent, R.layout.item_articlelist_baidu_big_video_image, new BaiduBigImageHolder(), true);
                break;

            case TYPE_NORMAL:
                view = inflateForHelper(parent, R.layout.item_articlelist, new ViewHolder(), true);
                break;

            case TYPE_MORE_IMAGE:
                view = inflateForHelper(parent, R.layout.item_articlelist_moreimage, new MoreImageViewHolder(), true);
                break;

            case NO_IMAGE_VIEW_TYPE:
                view = inflateForHelperDefault(parent, R.layout.item_article_other, new NoImageHolder());
                break;

            // Both promoted-app sizes use SpreadHolder; bindSpread gets a flag that tells the big
            // layout from the small one.
            case SPREAD_BIG_VIEW_TYPE:
                view = inflateForHelper(parent, R.layout.home_spread_big_app, new SpreadHolder(), true);
                break;

            case SPREAD_VIEW_TYPE:
                view = inflateForHelper(parent, R.layout.home_spread_app, new SpreadHolder(), true);
                break;

            // No holder here. bindView casts the row itself to TextView, so this layout's root
            // must be a TextView, and a tap anywhere on it asks the refresh listener to reload.
            case TYPE_READ_LOCAL:
                view = inflateThemed(parent, R.layout.item_read_local);
                view.setOnClickListener(HomeListAdapter.this::notifyRefresh);
                break;

            case TYPE_ALERT:
                view = inflateForHelperDefault(parent, R.layout.item_article_alert, new AlertHolder());
                break;

            // The holder type depends on listVideoMode at inflate time; see setListVideoMode.
            case TYPE_VIDEO:
                if (listVideoMode) {
                    view = inflateForHelperDefault(parent, R.layout.item_article_list_video, new ListVideoHolder());
                } else {
                    view = inflateForHelper(parent, R.layout.item_article_home_video, new HomeVideoHolder(), true);
                }
                break;

            case TYPE_HOT_SEARCH:
                view = inflateForHelperDefault(parent, R.layout.recently_hot_search_item, new HotSearchHolder());
                break;

            // Falls back to the no-image layout, matching bindView's default, which binds the row
            // with bindNoImage.
            default:
                view = inflateForHelperDefault(parent, R.layout.item_article_other, new NoImageHolder());
                break;
        }

        Logcat.debug("newView %s", viewType);
        return view;
    }

    /**
     * Does nothing before a listener is set or after release has cleared it.
     */
    private void notifyRefresh(View v) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void bindView(final int viewType, final int position, final View view, ViewGroup parent) {

        Logcat.debug("initView %s", viewType);
        switch (viewType) {

            case TYPE_AD:
                bindAd(view, position);
                break;

            case TYPE_BIG_IMAGE:
                bindBigAd(view, position);
                break;

            case TYPE_BAIDU:
                bindBaidu(view, position);
                break;

            case TYPE_BAIDU_BIG_IMAGE:
            case TYPE_BAIDU_BIG_VIDEO:
                bindBaiduBig(view, position);
                break;

            case TYPE_BAIDU_THREE_IMAGE:
                bindBaiduThree(view, position);
                break;

            case TYPE_NORMAL:
                bindNormal(viewType, position, view, (ViewHolder) view.getTag());
                break;

            case TYPE_MORE_IMAGE:
                bindMoreImage(viewType, position, view, (MoreImageViewHolder) view.getTag());
                break;

            case TYPE_BIG_IMAGE_ALT:
                bindBigImage(viewType, view, position);
                break;

            case NO_IMAGE_VIEW_TYPE:
                bindNoImage(view, position);
                break;

            case SPREAD_BIG_VIEW_TYPE:
                bindSpread(view, position, true);
                break;

            case SPREAD_VIEW_TYPE:
                bindSpread(view, position, false);
                break;

            case TYPE_READ_LOCAL:
                // Remembers where the read-local row was last bound. It keeps that position until
                // such a row binds again.
                lookPosition = position;
                TextView textView = (TextView) view;
                textView.setText(R.string.look_position_info);
                // Colours only the fixed phrase passed here inside the look_position_info text;
                // the rest of the string keeps its own colour.
                TextFontUtils.applyForegroundColor(textView,
                        App.getResourcesColor(R.color.green),
                        new Object[]{"点击刷新"});
                break;

            case TYPE_ALERT:
                bindAlert(view, position);
                break;

            case TYPE_VIDEO:
                if (listVideoMode) {
                    bindListVideo(view, position);
                } else {
                    bindHomeVideo(viewType, view, position);
                }
                break;

            case TYPE_HOT_SEARCH:
                loadHotSearch(view, position);
                break;

            default:
                bindNoImage(view, position);
                break;
        }

        // Every bind adds one. reportCollect sends the ids whose count is above zero and then
        // resets count to 0.
        Article article = getItem(position);
        article.count++;

        // Shows are counted only for the four SDK ad ids, and only when a self-served LocalAd is
        // attached in adExpend. reportAdCensus sends show, click and download together and then
        // zeroes them.
        if ((viewType == TYPE_BAIDU || viewType == TYPE_BAIDU_THREE_IMAGE
                || viewType == TYPE_BAIDU_BIG_IMAGE || viewType == TYPE_BAIDU_BIG_VIDEO)
                && article.adExpend != null) {
            if (article.adExpend.localAd != null) {
                article.adExpend.show++;
            }
        }
    }

    /**
     * Written by bindView for TYPE_READ_LOCAL rows. It is 0 until such a row has been bound.
     */
    public int lookPosition;

    /**
     * Loads at most the first three entries of article.extra into the three thumbnails. With two
     * entries, thumb1 and thumb2 are loaded and thumb3 is not touched in this call. The video icon
     * follows article.isVideo(), while the other article rows test ctype 3.
     */
    private void bindMoreImage(int viewType, final int position, final View view, MoreImageViewHolder holder) {

        Article article = items.get(position);
        int min = Math.min(3, article.extra.size());

        for (int i = 0; i < min; i++) {

            switch (i) {

                case 0:
                    ArticleThumbUtils.applyThumbSize(holder.thumb1, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb1, article.extra.get(0));
                    break;

                case 1:
                    ArticleThumbUtils.applyThumbSize(holder.thumb2, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb2, article.extra.get(1));
                    break;

                case 2:
                    ArticleThumbUtils.applyThumbSize(holder.thumb3, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb3, article.extra.get(2));
                    break;
            }

        }

        applyTextSize(holder.title);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoIcon.setVisibility(article.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getStr(R.string.read_count_value,
                article.read_num));

        // Shared binding: rank badge, time, flag reset and the menu button. In search lists it
        // also replaces the title text set above with a highlighted one.
        bindCommonFields(viewType, view, holder.flagIcon, holder.flagText, holder.sortIndex, holder.title, holder.inviteTime, holder.deleteItem, position, article);

        setItemClickListeners(position, view, holder.title, holder.readCount);
        bindLabelLayout(holder.container, article);

    }

    /**
     * Applies the textSize field. Only size 24 also resets spacing, to no extra space and a 1.0
     * multiplier; at other sizes the view keeps the spacing it already has.
     */
    private void applyTextSize(TextView tv) {

        tv.setTextSize(textSize);

        if (textSize == 24) {
            tv.setLineSpacing(0, 1);
        }

    }

    /**
     * Uses PrefernceUtils.getIntOrDefault(10, 0) as an index into Constans.columnSpans, then
     * rebinds every row through notifyDataSetChanged so each title picks up the new size.
     */
    public void refreshTextSize() {

        int refreshTextSize = PrefernceUtils.getIntOrDefault(10, 0);
        textSize = Constans.columnSpans[refreshTextSize];
        notifyDataSetChanged();
    }

    /**
     * Loads article.thumb first. For change_type 4 or 5 the thumbnail is loaded again from
     * extra[0] when extra has entries, and the account name, video icon and read count are not
     * set. For other change types those three are filled, and the video icon shows only for ctype
     * 3.
     */
    private void bindNormal(final int viewType, final int position, final View view, ViewHolder holder) {

        Article article = getItem(position);

        ArticleThumbUtils.applyThumbSize(holder.thumb, 216, 141, 1);

        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, article.thumb);

        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTextSize(holder.title);

        if (4 == article.change_type || 5 == article.change_type) {

            if (article.extra != null && !article.extra.isEmpty()) {
                String url = article.extra.get(0);
                ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, url);
            } else {
                ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, article.thumb);
            }

        } else {

            holder.accountName.setText(article.account_name);
            holder.videoIcon.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);
            holder.readCount.setText(App.getStr(R.string.read_count_value,
                    article.read_num));
        }

        bindCommonFields(viewType, view, holder.flagIcon, holder.flagText, holder.sortIndex, holder.title, holder.inviteTime, holder.deleteItem, position, article);

        setItemClickListeners(position, view, holder.title, holder.readCount);
        bindLabelLayout(holder.container, article);

    }

    /**
     * Sizes the image to App.getmBigImageWidth() by half of that, so a width of 720 gives 720 by
     * 360. With a special_id the read count uses the read_count_value format; without one,
     * read_num is shown as it is. bindCommonFields runs afterwards and sets inviteTime again
     * according to the list type.
     */
    private void bindBigImage(final int viewType, final View view, final int position) {

        BigImageHolder holder = (BigImageHolder) view.getTag();
        final Article article = getItem(position);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTextSize(holder.title);
        float imgWidth = App.getmBigImageWidth();
        ArticleThumbUtils.applyThumbSize(holder.thumb, imgWidth, imgWidth / 2, true);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);

        holder.spreadLabel.setText(article.ad_label);
        holder.videoIcon.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.account_name);

        if (!TextUtils.isEmpty(article.special_id)) {
            holder.inviteTime.setVisibility(View.VISIBLE);
            // Long.valueOf parses input_time and throws NumberFormatException on text that is not
            // a number. A value of "0" leaves the time blank.
            holder.inviteTime.setText(0 == Long.valueOf(article.input_time) ? null : DateUtils.formatRelativeTime(Long.valueOf(article.input_time)));
            holder.readCount.setText(App.getStr(R.string.read_count_value,
                    article.read_num));
        } else {
            holder.inviteTime.setVisibility(View.INVISIBLE);
            holder.readCount.setText(article.read_num);
        }

        // bindCommonFields below sets deleteItem again. It hides the button in search and
        // hide-menu lists, and otherwise replaces this listener with onDeleteClick.
        holder.deleteItem.setOnClickListener(v -> showMenuBigImage(view, position, article, v));

        bindCommonFields(viewType, view, holder.flagIcon, holder.flagText, holder.sortIndex, holder.title, holder.inviteTime, holder.deleteItem, position, article);

        setItemClickListeners(position, view, holder.title, holder.readCount);
        bindLabelLayout(holder.container, article);

    }

    /**
     * Anchors the dislike popup to the tapped button and passes the whole row as the parent that
     * onArticleDislike receives. The other showMenu methods below do the same for their own row
     * kinds.
     */
    final void showMenuBigImage(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    private void bindLabelLayout(final ViewGroup container, final Article article) {
    }

    /**
     * Self-served ad row: the title shows description and the account line shows source. Each bind
     * reports a "show" event for ad_id, so a row scrolled out and back in is reported again.
     */
    private void bindAd(final View view, final int position) {

        AdHolder holder = (AdHolder) view.getTag();
        final Article article = getItem(position);
        holder.title.setText(article.description);
        applyTextSize(holder.title);

        ArticleThumbUtils.applyThumbSize(holder.thumb, 216, 141, 1);
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, article.thumb);

        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.source);

        holder.deleteItem.setOnClickListener(v -> showMenuAd(view, position, article, v));
        holder.deleteItem.setOnClickListener(v -> {

            showMenuAdItem(view, position, article, v);
        });

        // No title view is passed, so a tap does not change a title's selected state on screen.
        // onItemClick still marks the item read unless it carries a nativeResponse.
        setItemClickListeners(position, view, holder.title, null);

        // Source code for the event: 2 when the adapter's channel is 2, otherwise 3. Every ad
        // event and download in this class uses the same mapping.
        ServerUtils.collectAdEvent(2 == channel ? 2 : 3,
                "show", 1, article.ad_id);

        // A null catName means this call only hides the flag icon and flag text.
        applySpecialTag(holder.flagIcon, holder.flagText, article, null);

    }

    final void showMenuAd(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    final void showMenuAdItem(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Big ad row at a fixed 660 by 371 size. Labels and show reporting work as in bindAd, but the
     * title comes from title rather than description. catName is passed, so items with ctype 1 get
     * the topic tag.
     */
    private void bindBigAd(final View view, final int position) {

        BigImageHolder holder = (BigImageHolder) view.getTag();
        final Article article = getItem(position);
        holder.title.setText(article.title);
        applyTextSize(holder.title);

        ArticleThumbUtils.applyThumbSize(holder.thumb, 660, 371, true);

        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);
        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.source);


        holder.deleteItem.setOnClickListener(v -> showMenuBigAd(view, position, article, v));

        setItemClickListeners(position, view, holder.title, null);

        ServerUtils.collectAdEvent(2 == channel ? 2 : 3,
                "show",
                1, article.ad_id);

        applySpecialTag(holder.flagIcon, holder.flagText, article, holder.catName);

    }

    final void showMenuBigAd(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Binds an SDK big-image or big-video ad, returning before touching any view when there is no
     * nativeResponse. The image is sized from the picture size the SDK reports, the main image is
     * preferred over the icon, and an impression is recorded with the SDK on every bind.
     */
    private void bindBaiduBig(final View view, final int position) {

        final Article article = getItem(position);
        if (article == null || article.nativeResponse == null)
            return;
        BaiduBigImageHolder holder = (BaiduBigImageHolder) view.getTag();

        NativeResponse response = article.nativeResponse;
        // Recomputed from the position. It equals the id bindView received, since both come from
        // getItemViewType.
        boolean isVideo = getItemViewType(position) == TYPE_BAIDU_BIG_VIDEO;

        if (isVideo) {

            ArticleThumbUtils.applyFullWidthSize(holder.thumb, response.getMainPicWidth(), response.getMainPicHeight());

        } else {
            ArticleThumbUtils.applyThumbSize(holder.thumb, response.getMainPicWidth(), response.getMainPicHeight(), true);
        }

        if (!TextUtils.isEmpty(response.getImageUrl())) {

            ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, response.getImageUrl());

        } else {

            ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, response.getIconUrl());

        }

        if (holder.title != null) {
            // Equal lengths pick the description, so title "Sale" with description "Sale" shows
            // the description. A 12-character title beats a 5-character description.
            if (!TextUtils.isEmpty(response.getTitle()) && !TextUtils.isEmpty(response.getDesc())) {
                // show the longer of title and description
                if (ObjectUtils.toStr(response.getTitle()).length() > response.getDesc().length()) {
                    holder.title.setText(ObjectUtils.toStr(response.getTitle()));
                } else {
                    holder.title.setText(response.getDesc());
                }
            } else {
                holder.title.setText(ObjectUtils.toStr(response.getTitle()));
            }
            applyTextSize(holder.title);

        }

        // When the brand is empty, the title is shown in its place.
        if (!TextUtils.isEmpty(response.getBrandName()))
            holder.brandName.setText(response.getBrandName());
        else
            holder.brandName.setText(ObjectUtils.toStr(response.getTitle()));

        // Video ads always show the action bar and switch its label between download and
        // view-details. Image ads show it only for app-download ads.
        if (isVideo) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadText.setText(response.isDownloadApp() ? "立即下载" : "查看详情");
        } else {
            holder.downloadLayout.setVisibility(response.isDownloadApp() ? View.VISIBLE : View.GONE);
        }

        response.recordImpression(view);

        // A plain open-on-tap listener. bindAdDownload below may replace the row's click listener
        // when the ad carries a usable LocalAd.
        setItemClickListeners(position, view, null, null);

        holder.deleteItem.setVisibility(View.VISIBLE);

        holder.deleteItem.setOnClickListener(v -> showMenuBaiduBig(view, position, article, v));

        bindAdDownload(view, position);

    }

    final void showMenuBaiduBig(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Three-picture SDK ad. It fills up to three thumbnails from getMultiPicUrls the same way
     * bindMoreImage does, and shows the brand and, for app-download ads, the download bar. It then
     * records an impression and wires the menu, the tap and any LocalAd download.
     */
    private void bindBaiduThree(final View view, final int position) {

        Article article = getItem(position);
        if (article == null || article.nativeResponse == null)
            return;
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        NativeResponse response = article.nativeResponse;

        List<String> mult = response.getMultiPicUrls();

        int min = Math.min(3, mult.size());

        for (int i = 0; i < min; i++) {

            switch (i) {

                case 0:
                    ArticleThumbUtils.applyThumbSize(holder.thumb1, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb1, mult.get(0));
                    break;

                case 1:
                    ArticleThumbUtils.applyThumbSize(holder.thumb2, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb2, mult.get(1));
                    break;

                case 2:
                    ArticleThumbUtils.applyThumbSize(holder.thumb3, 216, 141, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb3, mult.get(2));
                    break;
            }

        }

        holder.brandName.setText(response.getBrandName());
        holder.downloadLayout.setVisibility(response.isDownloadApp() ? View.VISIBLE : View.GONE);

        holder.title.setText(ObjectUtils.toStr(response.getTitle()));
        applyTextSize(holder.title);

        response.recordImpression(view);

        holder.deleteItem.setVisibility(View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> showMenuBaiduThree(view, position, article, v));

        setItemClickListeners(position, view, null, null);

        bindAdDownload(view, position);


    }

    final void showMenuBaiduThree(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Needs the row tag to be an AdDownloadHolder, which every SDK ad holder extends, and a
     * LocalAd with a package, a url and a positive id; otherwise it returns without changes.
     * States are tried in this order: installed shows open, a running entry in
     * DownSerivce.downInfos shows progress, a finished apk shows install, a temp file shows
     * continue, and anything else shows download.
     */
    private void bindAdDownload(final View view, final int position) {
        AdDownloadHolder holder = (AdDownloadHolder) view.getTag();
        Article article = getItem(position);
        if (article == null || article.adExpend == null || article.adExpend.localAd == null)
            return;
        LocalAd localAd = article.adExpend.localAd;

        if (TextUtils.isEmpty(localAd.appPackage) || TextUtils.isEmpty(localAd.appUrl) || localAd.id <= 0)
            return;

        holder.progressBar.setScaleX(2);

        boolean installed = PackageUtils.isPackageInstalled(localAd.appPackage);

        File file = DownManager.getApkFile(localAd.appUrl);

        if (PackageUtils.isPackageInstalled(localAd.appPackage)) {
            holder.downloadText.setText(R.string.open);
        } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(localAd.id) != null) {
            showDownloadState(holder, true);
            holder.downloadText.setText(R.string.now_downloading);
            holder.downRate.setText(R.string.down_parse);
            Loger.log("handler:" + DownSerivce.downInfos.size());
            DownInfo downInfo = DownSerivce.downInfos.get(localAd.id);
            Loger.log("正在下载:" + localAd.id + " current:" + downInfo.downloadedSize + " total:" + downInfo.totalSize);
            // A zero size would make the ratio below Infinity or NaN before the int cast, so the
            // bar is set to 0 instead.
            if (0 == downInfo.totalSize || 0 == downInfo.downloadedSize) {
                holder.progressBar.setProgress(0);
            } else {
                // 3 MB of 12 MB gives 0.25 * 100 = 25 percent; the rate text shows both sizes
                // formatted.
                holder.progressBar.setProgress((int) (downInfo.downloadedSize * 1f / downInfo.totalSize * 100));
                holder.downRate.setText(FileUtils.formatSize(downInfo.downloadedSize) + "/" + FileUtils.formatSize(downInfo.totalSize));
            }
        } else if (file != null && file.exists()) {
            Loger.log("本地文件存在");
            holder.downloadText.setText(R.string.just_install_app);
        } else if (DownManager.getTempFile(localAd.appUrl).exists()) {
            Loger.log("文件未下载完");
            showDownloadState(holder, true);
            holder.downloadText.setText(R.string.down_continue);
        } else {
            Loger.log("没有下载");
            showDownloadState(holder, false);
            holder.downloadText.setText(installed ? App.getStr(R.string.already_install) : App.getStr(R.string.just_download_app));
        }

        // The listener goes on both the button and the whole row, replacing the open-article
        // listener that setItemClickListeners set. Installed apps are launched; otherwise a
        // download starts and a click is counted.
        if (installed) {
            View.OnClickListener onClickListener = v -> launchLocalPackage(localAd, v);
            holder.downloadText.setOnClickListener(onClickListener);
            view.setOnClickListener(onClickListener);
        } else {
            View.OnClickListener onClickListener = v -> onLocalAdClicked(article, localAd, v);
            holder.downloadText.setOnClickListener(onClickListener);
            view.setOnClickListener(onClickListener);
        }
        // Attaches progress callbacks only when a download for this id is already registered.
        bindDownloadListener(holder, position, localAd);
    }

    private static void launchLocalPackage(LocalAd localAd, View v) {
        PackageUtils.launchApp(localAd.appPackage);
    }

    /**
     * Each tap counts one download and one click for the census, even while a download for this ad
     * is already running.
     */
    private void onLocalAdClicked(Article article, LocalAd localAd, View v) {

        article.adExpend.download++;
        article.adExpend.click++;

        adClicked = true;
        downloadLocalAd(localAd);
    }

    /**
     * Copies the LocalAd into a SpreadApp and hands it to DownManager; an empty appUrl does
     * nothing. A "click" event is sent only when no temp file for the url exists right after
     * checkAndDownload returns.
     */
    public void downloadLocalAd(LocalAd localAd) {
        if (TextUtils.isEmpty(localAd.appUrl)) {
            return;
        }
        SpreadApp spreadApp = new SpreadApp();
        spreadApp.id = localAd.id;
        spreadApp.url = localAd.appUrl;
        spreadApp.pkg = localAd.appPackage;
        spreadApp.image = localAd.iconUrl;
        spreadApp.title = localAd.title;
        spreadApp.description = localAd.desc;
        spreadApp.from = 2 == channel ? 2 : 3;
        DownManager.checkAndDownload(inflater.getContext(), spreadApp);

        File file = DownManager.getTempFile(localAd.appUrl);

        if (file != null && !file.exists()) {
            ServerUtils.collectAdEvent(2 == channel ? 2 : 3,
                    "click", 1, localAd.id);
        }

    }

    /**
     * Overwrites the single listener field of the running DownInfo, so progress is shown on
     * whichever holder last bound this ad id. Every callback routes its view changes through
     * RunUtils.run. Without an entry for the id, no listener is attached.
     */
    private void bindDownloadListener(final AdDownloadHolder holder, final int position, final LocalAd localAd) {

        if (DownSerivce.downInfos != null && localAd != null) {
            DownInfo downInfo = DownSerivce.downInfos.get(localAd.id);
            if (downInfo != null) {

                downInfo.listener = new OkDownloadEnqueueListenerAdapter() {

                    @Override
                    public void onStart(int status) {
                        RunUtils.run(() -> showDownloadState(holder, true));
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        RunUtils.run(() -> {
                            showDownloadState(holder, false);
                            holder.downloadText.setText(R.string.down_continue);
                        });
                    }

                    @Override
                    public void onProgress(int progress, final long current, final long total) {
                        // Makes the bar visible on every tick. The percent is updated only once
                        // total is above 0; 5 of 20 gives 25.
                        RunUtils.run(() -> {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downRate.setText(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
                            if (total > 0) {
                                holder.progressBar.setProgress((int) (current * 1f / total * 100));
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        RunUtils.run(() -> {
                            showDownloadState(holder, false);
                            holder.downloadText.setText(R.string.just_install_app);
                        });
                    }

                };
            }
        }

    }

    /**
     * Switches the row between the brand line and the progress block. Leaving the download state
     * also clears the status text, the rate text and the progress, so a reused holder does not
     * show old numbers.
     */
    private void showDownloadState(AdDownloadHolder holder, boolean isDownloadState) {
        if (!isDownloadState) {
            holder.downStatus.setText(null);
            holder.downRate.setText(null);
            holder.progressBar.setProgress(0);
        }
        holder.downloadProgressLayout.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
        holder.brandName.setVisibility(isDownloadState ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
        holder.downRate.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
        holder.downStatus.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
    }

    /**
     * Small SDK ad row. The download bar shows only for app-download ads and the menu button only
     * for other ads, so the two never appear together.
     */
    private void bindBaidu(final View view, final int position) {

        final Article article = getItem(position);
        if (article == null || article.nativeResponse == null)
            return;
        BaiduHolder holder = (BaiduHolder) view.getTag();
        ArticleThumbUtils.applyThumbSize(holder.mainImage, 216, 141, 1);
        NativeResponse response = article.nativeResponse;

        if (!TextUtils.isEmpty(response.getImageUrl())) {
            ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.mainImage, response.getImageUrl());
        } else {
            ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.mainImage, response.getIconUrl());
        }

        holder.downloadLayout.setVisibility(response.isDownloadApp() ? View.VISIBLE : View.GONE);
        holder.brandName.setText(response.getBrandName());
        holder.deleteItem.setVisibility(response.isDownloadApp() ? View.GONE : View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> showMenuBaidu(view, position, article, v));
        holder.nativeText.setText(response.getDesc());
        holder.nativeTitle.setText(ObjectUtils.toStr(response.getTitle()));
        applyTextSize(holder.nativeTitle);

        response.recordImpression(view);

        setItemClickListeners(position, view, null, null);

        bindAdDownload(view, position);
    }

    final void showMenuBaidu(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Shared binding for article rows. In rank lists, position 0 gets badge "1" in red and
     * position 4 gets "5" in dark gray. Time shows on every non-rank row except TYPE_NORMAL: home
     * lists use behot_time, other lists parse input_time, and 0 leaves it empty. The menu button
     * is hidden in search and hide-menu lists, and otherwise opens onDeleteClick.
     */
    private void bindCommonFields(int viewType, View view, ImageView flagIcon, TextView flagText, TextView sortIndex,
                                  TextView title, TextView inviteTime, ImageView deleteItem, int position, Article article) {

        if (LIST_TYPE_RANK == listType) {
            sortIndex.setVisibility(View.VISIBLE);
            sortIndex.setText(String.valueOf(position + 1));
            ThemeUtils.setBackground(sortIndex, getCornerDrawable(position));
        } else {
            sortIndex.setVisibility(View.GONE);
        }

        if (LIST_TYPE_RANK != listType && viewType != TYPE_NORMAL) {
            inviteTime.setVisibility(View.VISIBLE);
            if (LIST_TYPE_HOME == listType) {
                inviteTime.setText(0 == article.behot_time ? null : DateUtils.formatRelativeTime(article.behot_time));
            } else {
                inviteTime.setText(0 == Long.valueOf(article.input_time) ? null : DateUtils.formatRelativeTime(Long.valueOf(article.input_time)));
            }
        } else {
            inviteTime.setVisibility(View.INVISIBLE);
        }

        applySpecialTag(flagIcon, flagText, article, null);

        switch (listType) {
            case LIST_TYPE_SEARCH: {
                // collect the words wrapped in <em> to highlight them
                Matcher matcher = emPattern.matcher(article.title == null ? "" : article.title);
                // Example: the title "<em>Java</em> tips" is shown as "Java tips", with "Java"
                // coloured by applyColorAndStyle.
                searchMatches.clear();
                while (matcher.find()) {
                    searchMatches.add(matcher.group(1));
                }
                if (!TextUtils.isEmpty(article.title)) {
                    title.setText(article.title.replaceAll("</?em>", ""));
                }
                if (!searchMatches.isEmpty()) {
                    TextFontUtils.applyColorAndStyle(title, App.getResourcesColor(R.color.search_color), 1,
                            searchMatches.toArray(new Object[searchMatches.size()]));
                }
            }
            // search results fall through and hide the menu as well
            case LIST_TYPE_HIDE_MENU:
                deleteItem.setVisibility(View.GONE);
                break;
            default:
                deleteItem.setVisibility(View.VISIBLE);
                deleteItem.setOnClickListener(v -> onDeleteClick(article, view, position, v));
                break;
        }
    }

    /**
     * In rank lists the row button shares the article through WeixinImpl; in other lists it opens
     * the dislike menu.
     */
    private void onDeleteClick(Article article, View view, int position, View v) {
        if (listType == LIST_TYPE_RANK) {
            shareToWeixin(article);
        } else {
            showDislikeMenu(view, v, position, article);
        }
    }

    /**
     * No-image article row. It sets the sort badge and the time itself instead of calling
     * bindCommonFields, so search highlighting and list-type hiding of the menu button do not
     * apply here, and the button stays visible.
     */
    private void bindNoImage(final View view, final int position) {

        NoImageHolder holder = (NoImageHolder) view.getTag();
        Article article = getItem(position);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTextSize(holder.title);
        holder.accountName.setText(article.account_name);
        holder.deleteItem.setVisibility(View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> onNoImageDeleteClick(article, view, position, v));

        if (LIST_TYPE_RANK == listType) {
            holder.sortIndex.setVisibility(View.VISIBLE);
            holder.sortIndex.setText(String.valueOf(position + 1));
            ThemeUtils.setBackground(holder.sortIndex, getCornerDrawable(position));
        } else {
            holder.sortIndex.setVisibility(View.GONE);
        }

        holder.readCount.setText(App.getStr(R.string.read_count_value, article.read_num));
        long inputTime = 0;
        try {
            // A failed parse is caught here and leaves inputTime at 0, so the time stays empty.
            inputTime = Long.valueOf(article.input_time);
        } catch (Exception e) {
            // a non-numeric input_time leaves the time empty
        }
        holder.inviteTime.setText(0 == inputTime ? null : DateUtils.formatRelativeTime(inputTime));

        applySpecialTag(holder.flagIcon, holder.flagText, article, holder.catName);

        setItemClickListeners(position, view, holder.title, holder.readCount);
        bindLabelLayout(holder.container, article);
    }

    private void onNoImageDeleteClick(Article article, View view, int position, View v) {
        if (listType == LIST_TYPE_RANK) {
            shareToWeixin(article);
        } else {
            showDislikeMenu(view, v, position, article);
        }
    }

    /**
     * Shows catname only when category is "0". The pinned label is drawn as white text on an
     * orange box with no compound drawable. Other names are drawn as orange text with a dot
     * drawable at the end, spaced 4dp.
     */
    private void bindCatName(TextView catName, Article article) {
        if (!StringUtils.isEmpty(article.catname) && StringUtils.isEquals(category, "0")) {
            catName.setVisibility(View.VISIBLE);
            catName.setText(article.catname);
            if ("置顶".equals(article.catname)) {
                catName.setTextColor(colorWhite);
                catName.setBackgroundResource(R.drawable.stroke_orange_selector_filter1);
                catName.setCompoundDrawablePadding(0);
                catName.setCompoundDrawables(null, null, null, null);
            } else {
                catName.setTextColor(colorDarkOrange);
                catName.setBackgroundDrawable(null);
                catName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tag_oval_orange_point, 0);
                catName.setCompoundDrawablePadding(UnitUtils.dipToPx(context, 4));
            }
        } else {
            catName.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the flag icon and flag text on every call. When a catName view is given and ctype is
     * 1, it also sets the blue topic label, without changing catName's visibility.
     */
    private void applySpecialTag(ImageView flagIcon, TextView flagText, Article article, TextView catName) {
        if (catName != null && article.ctype == 1) {
            catName.setText("专题");
            catName.setTextColor(colorBlue);
            catName.setBackgroundResource(R.drawable.stroke_orange_selector_filter_blue);
        }
        flagText.setVisibility(View.GONE);
        flagIcon.setVisibility(View.GONE);
    }

    public static class HomeVideoHolder extends BaseHolder {
        @ID(id = R.id.ll_article_home_video)
        LabelLinearLayout container;

        @ID(id = R.id.tv_video_time)
        TextView videoTime;

        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
    }

    /**
     * Six word cells filled by bindHotSearch, plus the hint that opens search with no word.
     */
    public static class HotSearchHolder {

        @ID(id = R.id.tv_hot_search_title)
        TextView hotTitle;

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

        @ID(id = R.id.fl_show_hint)
        RoundFrameLayout hintLayout;

        @ID(id = R.id.tv_show_hint)
        TextView hintText;

    }

    /**
     * Base for every SDK ad holder, so bindAdDownload and showDownloadState can cast the tag of
     * any of those rows to it.
     */
    public static class AdDownloadHolder {
        @ID(id = R.id.tv_download)
        TextView downloadText;
        @ID(id = R.id.rl_download)
        RelativeLayout downloadLayout;
        @ID(id = R.id.pb_progress)
        ProgressBar progressBar;
        @ID(id = R.id.tv_down_status)
        TextView downStatus;
        @ID(id = R.id.tv_down_rate)
        TextView downRate;
        @ID(id = R.id.in_download_progress)
        LinearLayout downloadProgressLayout;
        @ID(id = R.id.tv_brandname)
        TextView brandName;
    }

    public static class BaiduHolder extends AdDownloadHolder {
        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;
        @ID(id = R.id.native_main_image)
        ImageView mainImage;
        @ID(id = R.id.native_title)
        TextView nativeTitle;
        @ID(id = R.id.native_text)
        TextView nativeText;
    }

    public static class AdHolder {

        @ID(id = R.id.tv_spread_label)
        TextView spreadLabel;

        @ID(id = R.id.tv_article_title)
        TextView title;

        @ID(id = R.id.iv_article_flag)
        ImageView flagIcon;
        @ID(id = R.id.tv_article_flag)
        TextView flagText;

        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;

        @ID(id = R.id.iv_article_thumb)
        ImageView thumb;
        @ID(id = R.id.tv_account_name)
        TextView accountName;
        @ID(id = R.id.lr_article_ad)
        LabelRelativeLayout container;
    }

    public static class NoImageHolder {

        @ID(id = R.id.tv_spread_label)
        TextView spreadLabel;

        @ID(id = R.id.tv_article_title)
        TextView title;

        @ID(id = R.id.tv_item_sort)
        TextView sortIndex;

        @ID(id = R.id.iv_article_flag)
        ImageView flagIcon;
        @ID(id = R.id.tv_article_flag)
        TextView flagText;

        @ID(id = R.id.tv_account_name)
        TextView accountName;
        @ID(id = R.id.tv_read_count)
        TextView readCount;
        @ID(id = R.id.tv_catname)
        TextView catName;
        @ID(id = R.id.tv_invite_time)
        TextView inviteTime;

        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;

        @ID(id = R.id.lr_article_other)
        LabelLinearLayout container;
    }

    /**
     * Used for both TYPE_BIG_IMAGE and TYPE_BIG_IMAGE_ALT rows.
     */
    public static class BigImageHolder extends BaseHolder {

        @ID(id = R.id.ll_article_big)
        LabelLinearLayout container;
        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
    }

    public static class MoreImageViewHolder extends BaseHolder {

        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
        @ID(id = R.id.iv_article_thumb1)
        ImageView thumb1;
        @ID(id = R.id.iv_article_thumb2)
        ImageView thumb2;
        @ID(id = R.id.iv_article_thumb3)
        ImageView thumb3;
        @ID(id = R.id.lr_more_article)
        LabelRelativeLayout container;
    }

    public static class ViewHolder extends BaseHolder {

        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;
        @ID(id = R.id.lr_article_item)
        LabelRelativeLayout container;

    }

    /**
     * Also used for TYPE_BAIDU_BIG_VIDEO rows, with their own layout.
     */
    public static class BaiduBigImageHolder extends AdDownloadHolder {

        @ID(id = R.id.iv_article_thumb)
        ImageView thumb;

        @ID(id = R.id.tv_article_title)
        TextView title;

        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;

    }

    public static class BaiduThreeImageHolder extends AdDownloadHolder {
        @ID(id = R.id.iv_article_thumb1)
        ImageView thumb1;

        @ID(id = R.id.iv_article_thumb2)
        ImageView thumb2;

        @ID(id = R.id.iv_article_thumb3)
        ImageView thumb3;

        @ID(id = R.id.iv_article_thumb)
        ImageView thumb;

        @ID(id = R.id.tv_article_title)
        TextView title;

        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;

    }

    /**
     * Used for both promoted-app layouts.
     */
    public static class SpreadHolder extends BaseHolder {

        @ID(id = R.id.ll_spread_container)
        LabelRelativeLayout container;

        @ID(id = R.id.tv_app_name)
        TextView appName;

        @ID(id = R.id.tv_down_status)
        TextView downStatus;

        @ID(id = R.id.tv_down_rate)
        TextView downRate;

        @ID(id = R.id.pb_progress)
        ProgressBar progressBar;

        @ID(id = R.id.tv_hot_label)
        TextView hotLabel;

        @ID(id = R.id.tv_download_app)
        TextView downloadApp;

    }

    public static class SpreadBigHolder extends BaseHolder {

        @ID(id = R.id.ll_spread_big_container)
        LabelLinearLayout container;

        @ID(id = R.id.tv_app_name)
        TextView appName;

        @ID(id = R.id.tv_down_status)
        TextView downStatus;

        @ID(id = R.id.tv_down_rate)
        TextView downRate;

        @ID(id = R.id.pb_progress)
        ProgressBar progressBar;

        @ID(id = R.id.tv_hot_label)
        TextView hotLabel;

        @ID(id = R.id.tv_download_app)
        TextView downloadApp;
    }

    public static class AlertHolder {

        @ID(id = R.id.iv_alert_image)
        ImageView image;

        @ID(id = R.id.dl_article_alert)
        LinearLayout container;

    }

    public static class ListVideoHolder {

        @ID(id = R.id.iv_article_thumb)
        ImageView thumb;
        @ID(id = R.id.tv_video_title)
        TextView title;

        @ID(id = R.id.tv_video_time)
        TextView time;

        @ID(id = R.id.iv_article_video)
        ImageView videoIcon;

        @ID(id = R.id.tv_play_times)
        TextView playTimes;

        @ID(id = R.id.iv_share_item)
        ImageView shareItem;

        @ID(id = R.id.ll_article_list_video)
        LabelLinearLayout container;
    }

    /**
     * Fields shared by the article, video and promoted-app holders; subclasses add only the views
     * their layouts have beyond these.
     */
    public static class BaseHolder {
        @ID(id = R.id.tv_article_title)
        TextView title;
        @ID(id = R.id.iv_article_thumb)
        ImageView thumb;

        @ID(id = R.id.tv_item_sort)
        TextView sortIndex;

        @ID(id = R.id.iv_article_flag)
        ImageView flagIcon;
        @ID(id = R.id.tv_article_flag)
        TextView flagText;

        @ID(id = R.id.tv_spread_label)
        TextView spreadLabel;

        @ID(id = R.id.tv_account_name)
        TextView accountName;

        @ID(id = R.id.tv_catname)
        TextView catName;

        @ID(id = R.id.tv_read_count)
        TextView readCount;

        @ID(id = R.id.tv_invite_time)
        TextView inviteTime;

        @ID(id = R.id.iv_delete_item)
        ImageView deleteItem;

    }

    /**
     * Full-width banner row. A tap opens the stored item through onArticleOpen, without cloning it
     * or marking it read.
     */
    private void bindAlert(final View view, final int position) {

        Article article = getItem(position);
        AlertHolder holder = (AlertHolder) view.getTag();
        // For example, an sWidth of 1080 and a padding of 20 give a width of 1040 and a height of
        // 200 * 1040 / 660 = 315.
        int width = (int) (App.sWidth - App.getDimension(R.dimen.item_padding) * 2.0F);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = width;
        // banner is drawn at 660x200
        layoutParams.height = (int) (200.0F * (width * 1.0F / 660.0F));
        holder.image.requestLayout();
        ImageLoaderHelper.getInstance().displayDrawableResource(holder.image, R.drawable.home_interest_banner);
        holder.container.setOnClickListener(v -> onAlertClick(article, v));

    }

    private void onAlertClick(Article article, View view) {
        if (articleClickListener != null) {
            articleClickListener.onArticleOpen(view, article);
        }
    }

    /**
     * The row tap goes through OnDelayedClickListener. In debug builds a long press opens a dialog
     * listing the item's fields.
     */
    private void setItemClickListeners(final int position, final View view, final TextView title, final TextView readCount) {

        view.setOnClickListener(new OnDelayedClickListener(v -> onItemClick(position, title, v)));

        if (App.isDebug()) {
            view.setOnLongClickListener(v -> showArticleInfo(position, v));
        }

    }

    /**
     * Hands the listener a clone. For items without a nativeResponse, both the stored item and the
     * clone are marked read, the title's selected state shows it, and <em> tags are removed from
     * the clone's title only; the clone is then written to the content provider through
     * RunUtils.run. SDK ads skip all of that. Nothing happens when no listener is set or the item
     * is null.
     */
    private void onItemClick(final int position, final TextView title, final View view) {
        Article article = getItem(position);
        if (articleClickListener != null && article != null) {
            Article cloneArticle = article.clone();
            if (cloneArticle.nativeResponse == null) {
                article.is_read = true;
                cloneArticle.is_read = true;
                if (title != null) {
                    title.setSelected(cloneArticle.is_read);
                }
                if (!TextUtils.isEmpty(cloneArticle.title))
                    cloneArticle.title = cloneArticle.title.replaceAll("</?em>", "");
                RunUtils.run(() -> markArticleDeleted(cloneArticle));
            }

            articleClickListener.onArticleOpen(view, cloneArticle);
        }
    }

    private static void markArticleDeleted(Article article) {

        // The update must run first, while a still holds the item's own group, so that it matches
        // the stored row by a and id. Only after that is a rewritten for the copy.
        ContentResolver resolver = App.getAppResolver();
        resolver.update(MyTable.URI_HOTSPOT, article.getContentValues(), "a=? and id=?",
                new String[]{article.a, article.id});

        // store a second copy under the "-1" group (read history, by the time of reading)
        article.a = "-1";
        // ct is set to the current time in milliseconds, and date_info to that day in yyyy-MM-dd
        // form.
        article.ct = System.currentTimeMillis();
        article.date_info = DateUtils.format("yyyy-MM-dd", article.ct);
        resolver.insert(MyTable.URI_HOTSPOT, article.getContentValues());

    }

    /**
     * Debug detail view. It shows field values and "name=value" labels in a ListView inside an
     * AlertDialog titled with the article. Returning false leaves the long press unconsumed.
     */
    private boolean showArticleInfo(int position, View v) {

        Context context = inflater.getContext();

        Article article = getItem(position);

        ListView listView = (ListView) View.inflate(context, R.layout.fragment_list, null);

        ArrayList<String> values = new ArrayList<>();

        values.add(article.share_num);
        values.add(article.op_mark_iurl);
        values.add(article.idx);
        values.add(article.op_mark_icolor);
        values.add(article.account_id);
        values.add(article.extra != null ? article.extra.toString() : "");
        values.add(article.op_mark);
        values.add(String.valueOf(article.article_type));
        values.add(article.url);
        values.add(article.catname);
        values.add(article.account_name);
        values.add(article.id);
        values.add(article.title);
        values.add(String.valueOf(article.is_cache));
        values.add(article.input_time);
        values.add(String.valueOf(article.image_type));
        values.add(article.wurl);
        values.add(String.valueOf(article.behot_time));
        values.add(article.like_num);
        values.add(article.read_num);
        values.add(String.valueOf(article.isext));
        values.add(article.thumb);
        values.add(article.catid);
        values.add(String.valueOf(article.step));
        values.add(String.valueOf(article.video));

        ArrayList<String> infoArray = new ArrayList<>();

        infoArray.add("share_num=" + article.share_num);
        infoArray.add("op_mark_iurl=" + article.op_mark_iurl);
        infoArray.add("idx=" + article.idx);
        infoArray.add("op_mark_icolor=" + article.op_mark_icolor);
        infoArray.add("account_id=" + article.account_id);
        infoArray.add("extra=" + article.extra);
        infoArray.add("op_mark=" + article.op_mark);
        infoArray.add("article_type=" + article.article_type);
        infoArray.add("url=" + article.url);
        infoArray.add("catname=" + article.catname);
        infoArray.add("account_name=" + article.account_name);
        infoArray.add("id=" + article.id);
        infoArray.add("title=" + article.title);
        infoArray.add("is_cache=" + article.is_cache);
        infoArray.add("image_type=" + article.image_type);
        infoArray.add("wurl=" + article.wurl);
        infoArray.add("behot_time=" + article.behot_time);
        infoArray.add("like_num=" + article.like_num);
        infoArray.add("read_num=" + article.read_num);
        infoArray.add("isext=" + article.isext);
        infoArray.add("thumb=" + article.thumb);
        infoArray.add("catid=" + article.catid);
        infoArray.add("step=" + article.step);
        infoArray.add("video=" + article.video);

        listView.setAdapter(new ArticleInfoAdapter(context, infoArray, values));

        new AlertDialog.Builder(context)
                .setTitle(article.title)
                .setView(listView)
                .show();

        return false;
    }

    /**
     * Collection lists label the popup cancel-collect; every other list labels it not-like. The
     * popup's right edge sits 10dp right of the anchor's left edge, level with the anchor's top:
     * an anchor x of 900, a width of 300 and 10dp = 30px place it at x 630.
     */
    private void showDislikeMenu(View parent, final View view, final int position, final Article article) {

        String dislikeText = LIST_TYPE_COLLECT != listType ?
                // 首页or搜索页
                App.getStr(R.string.not_like) :
                // 收藏列表
                App.getStr(R.string.cancel_collect);
        DislikePopupWindow dislikePopupWindow = new DislikePopupWindow(inflater.getContext(), dislikeText);

        dislikePopupWindow.setOnClickLitener(v -> onDislikeSelected(dislikePopupWindow, parent, position, article, v));

        Context context = App.getAppContext();
        int textWidth = dislikePopupWindow.getWidth();
        int padding10 = UnitUtils.dipToPx(context, 10);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewType = article.item_type;
        dislikePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] - textWidth + padding10, location[1]);
        dislikePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] - textWidth + padding10, location[1]);

    }

    /**
     * Dismisses first, then passes the row view, position and item to onArticleDislike. With no
     * listener the tap only closes the popup.
     */
    final void onDislikeSelected(DislikePopupWindow dislikePopupWindow, View parent, int position, Article article, View v) {
        dislikePopupWindow.dismiss();
        if (articleClickListener != null) {
            articleClickListener.onArticleDislike(parent, position, article);
        }
    }

    /**
     * Needs the inflater's context to be an Activity, because both getting the WeixinImpl and the
     * share call cast it. The share link comes from NetWorkConfig.getArticleUrl(item.id), and the
     * callback given to share reports the share through shareToCircle.
     */
    public void shareToWeixin(Article item) {

        ShareInfo shareInfo = new ShareInfo(item, NetWorkConfig.getArticleUrl(item.id), 0, 4);
        Context context = inflater.getContext();
        AuthorizeManager authorizeManager = AuthorizeManager.get();
        WeixinImpl weixinImpl = authorizeManager.getInstance((Activity) context, WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
        weixinImpl.share((Activity) context, 1, shareInfo, () -> shareToCircle(item));

    }

    /**
     * Reports the share with the circle share name and the adapter's channel.
     */
    private void shareToCircle(Article article) {
        ArticleUtils.shareArticle(article.id, ShareEnum.WEIXIN_CIRCLE.name(), channel, null);
    }

    /**
     * Promoted-app row. hasText picks either a 660 by 371 big image or a rounded small image.
     * Download state is chosen in the same order as bindAdDownload but keyed by ad_id and
     * download_url, and each bind reports a "show".
     */
    private <T> void bindSpread(final View view, final int position, boolean hasText) {

        SpreadHolder holder = (SpreadHolder) view.getTag();
        Article article = getItem(position);

        applyTextSize(holder.title);
        holder.title.setText(article.title);
        holder.appName.setText(article.app_name);

        if (hasText) {

            ArticleThumbUtils.applyThumbSize(holder.thumb, 660, 371, true);

            ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);

        } else {

            ImageLoaderHelper.getInstance().displayRoundedImage(holder.thumb, article.thumb);

        }

        holder.accountName.setText(article.source);
        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);

        holder.deleteItem.setVisibility(View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> showMenuSpread(view, position, article, v));

        boolean installed = PackageUtils.isPackageInstalled(article.pkg);
        File file = DownManager.getApkFile(article.download_url);

        if (PackageUtils.isPackageInstalled(article.pkg)) {
            holder.downloadApp.setText(R.string.open);
        } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(article.ad_id) != null) {
            showSpreadDownloadState(holder, true);
            holder.downStatus.setText(R.string.now_downloading);
            holder.downloadApp.setText(R.string.down_parse);
            Loger.log("handler:" + DownSerivce.downInfos.size());
            DownInfo downInfo = DownSerivce.downInfos.get(article.ad_id);
            Loger.log("正在下载:" + article.ad_id + " current:" + downInfo.downloadedSize + " total:" + downInfo.totalSize);
            if (null == downInfo || 0 == downInfo.totalSize || 0 == downInfo.downloadedSize) {
                holder.progressBar.setProgress(0);
            } else {
                holder.progressBar.setProgress((int) (downInfo.downloadedSize * 1f / downInfo.totalSize * 100));
                holder.downRate.setText(FileUtils.formatSize(downInfo.downloadedSize) + "/" + FileUtils.formatSize(downInfo.totalSize));
            }
        } else if (file.exists()) {
            Loger.log("本地文件存在");
            holder.downloadApp.setText(R.string.just_install_app);
        } else if (DownManager.getTempFile(article.download_url).exists()) {
            Loger.log("文件未下载完");
            showSpreadDownloadState(holder, true);
            holder.downloadApp.setText(R.string.down_continue);
        } else {
            Loger.log("没有下载");
            showSpreadDownloadState(holder, false);
            holder.downloadApp.setText(installed ? App.getStr(R.string.already_install) : App.getStr(R.string.just_download_app));
        }

        // As in bindAdDownload, both the button and the row get the listener: installed apps are
        // launched, others start the download.
        if (installed) {
            View.OnClickListener l = v -> launchPackage(article, v);
            holder.downloadApp.setOnClickListener(l);
            view.setOnClickListener(l);
        } else {
            View.OnClickListener onSpreadClickListener = createSpreadDownloadClickListener(article, holder);
            holder.downloadApp.setOnClickListener(onSpreadClickListener);
            view.setOnClickListener(onSpreadClickListener);
        }

        bindSpreadDownload(holder, position, article);

        ServerUtils.collectAdEvent(2 == channel ? 2 : 3, "show", 1, article.ad_id);

        applySpecialTag(holder.flagIcon, holder.flagText, article, holder.catName);

    }

    private void showMenuSpread(View view, int position, Article article, View v) {

        showDislikeMenu(view, v, position, article);

    }

    /**
     * Same listener swap as bindDownloadListener, keyed by ad_id, with the hot label hidden while
     * progress shows.
     */
    private void bindSpreadDownload(final SpreadHolder holder, final int position, final Article article) {

        if (null != DownSerivce.downInfos) {
            DownInfo downInfo = DownSerivce.downInfos.get(article.ad_id);
            if (null != downInfo) {

                downInfo.listener = new OkDownloadEnqueueListenerAdapter() {

                    @Override
                    public void onStart(int status) {
                        RunUtils.run(() -> showSpreadDownloadState(holder, true));
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        RunUtils.run(() -> {
                            showSpreadDownloadState(holder, false);
                            holder.downloadApp.setText(R.string.down_continue);
                        });
                    }

                    @Override
                    public void onProgress(int progress, final long current, final long total) {
                        RunUtils.run(() -> {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.hotLabel.setVisibility(View.GONE);
                            holder.downRate.setText(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
                            if (total > 0) {
                                holder.progressBar.setProgress((int) (current * 1f / total * 100));
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        RunUtils.run(() -> {
                            showSpreadDownloadState(holder, false);
                            holder.downloadApp.setText(R.string.just_install_app);
                        });
                    }

                };
            }
        }

    }

    /**
     * Returns a listener that sets adClicked and starts the download for the given article.
     */
    private View.OnClickListener createSpreadDownloadClickListener(final Article article, final SpreadHolder holder) {

        return view -> onSpreadClick(article, view);

    }

    private void onSpreadClick(Article article, View view) {
        adClicked = true;
        downloadSpreadApp(article);
    }

    /**
     * The button's selected state marks a running download. Leaving that state clears the texts
     * and the progress and shows the hot label again.
     */
    private void showSpreadDownloadState(SpreadHolder holder, boolean isDownloadState) {
        if (!isDownloadState) {
            holder.downStatus.setText(null);
            holder.downRate.setText(null);
            holder.progressBar.setProgress(0);
        }
        holder.downloadApp.setSelected(isDownloadState);
        holder.hotLabel.setVisibility(isDownloadState ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
        holder.downRate.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
        holder.downStatus.setVisibility(isDownloadState ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as downloadLocalAd but built from the article's ad fields. The click event is sent only
     * when no temp file exists right after checkAndDownload returns.
     */
    private void downloadSpreadApp(Article article) {
        SpreadApp spreadApp = new SpreadApp();
        spreadApp.id = article.ad_id;
        spreadApp.url = article.download_url;
        spreadApp.pkg = article.pkg;
        spreadApp.image = article.thumb;
        spreadApp.title = article.title;
        spreadApp.description = article.description;
        spreadApp.from = 2 == channel ? 2 : 3;
        DownManager.checkAndDownload(inflater.getContext(), spreadApp);

        File file = DownManager.getTempFile(article.download_url);

        if (file != null && !file.exists()) {
            ServerUtils.collectAdEvent(2 == channel ? 2 : 3,
                    "click", 1, article.ad_id);
        }

    }

    private static void launchPackage(Article item, View view) {
        PackageUtils.launchApp(item.pkg);
    }

    /**
     * Baidu types 13 to 15 pass through unchanged even in compat mode. Compat mode demotes normal,
     * multi-image and alt big-image rows to the no-image row; in either mode any id at or above
     * VIEW_TYPE_COUNT becomes the no-image row, so 20 maps to 6.
     */
    @Override
    public int getItemViewType(int position) {

        Article article = getItem(position);
        int viewType = article.item_type;

        switch (viewType) {

            case TYPE_BAIDU_BIG_IMAGE:
            case TYPE_BAIDU_THREE_IMAGE:
            case TYPE_BAIDU_BIG_VIDEO:
                break;

            default:
                if (compatMode) {
                    switch (viewType) {

                        case TYPE_NORMAL:
                        case TYPE_MORE_IMAGE:
                        case TYPE_BIG_IMAGE_ALT:
                            viewType = NO_IMAGE_VIEW_TYPE;
                            break;

                        default:
                            if (viewType >= getViewTypeCount()) {
                                viewType = NO_IMAGE_VIEW_TYPE;
                            }
                            break;
                    }

                } else if (viewType >= getViewTypeCount()) {

                    viewType = NO_IMAGE_VIEW_TYPE;
                }
                break;
        }


        return viewType;
    }

    /**
     * Home-style video row with a 660 by 371 image, a duration badge hidden when video_time is
     * empty, and a play count. The rest follows bindCommonFields, which also sets the menu
     * button's final listener.
     */
    private void bindHomeVideo(final int viewType, final View view, final int position) {
        HomeVideoHolder holder = (HomeVideoHolder) view.getTag();
        Article article = getItem(position);
        holder.title.setText(article.title);

        holder.videoTime.setVisibility(TextUtils.isEmpty(article.video_time) ? View.GONE : View.VISIBLE);
        holder.videoTime.setText(article.video_time);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTextSize(holder.title);

        ArticleThumbUtils.applyThumbSize(holder.thumb, 660, 371, true);

        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);

        holder.spreadLabel.setText(article.ad_label);
        holder.videoIcon.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.account_name);

        holder.readCount.setText(App.getStr(R.string.video_play_num1, article.read_num));
        holder.deleteItem.setOnClickListener(v -> showMenuForVideoDetail(view, position, article, v));

        bindCommonFields(viewType, view, holder.flagIcon, holder.flagText, holder.sortIndex, holder.title, holder.inviteTime, holder.deleteItem, position, article);

        setItemClickListeners(position, view, holder.title, holder.readCount);
        bindLabelLayout(holder.container, article);

    }

    private void showMenuForVideoDetail(View parent, int positon, Article article, View view) {

        showDislikeMenu(parent, view, positon, article);
    }

    /**
     * List-style video row, sized to full width from 580 by 326. Its share button opens
     * ShareActivity, and it has no menu button.
     */
    private void bindListVideo(final View view, final int position) {

        ListVideoHolder holder = (ListVideoHolder) view.getTag();
        final Article article = getItem(position);
        holder.title.setText(article.title);
        holder.time.setVisibility(TextUtils.isEmpty(article.video_time) ? View.GONE : View.VISIBLE);
        holder.time.setText(article.video_time);
        holder.title.setSelected(article.is_read);

        ArticleThumbUtils.applyFullWidthSize(holder.thumb, 580, 326);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);

        holder.videoIcon.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);
        holder.playTimes.setText(App.getStr(R.string.video_play_num, article.read_num));
        holder.shareItem.setOnClickListener(v -> shareArticleInfo(article, v));

        setItemClickListeners(position, view, holder.title, holder.playTimes);
        bindLabelLayout(holder.container, article);

    }

    /**
     * Needs the adapter's context to be an Activity for ShareActivity.startShare.
     */
    private void shareArticleInfo(Article article, View v) {

        ShareInfo shareInfo = new ShareInfo(article.id,
                article.url, article.title, article.thumb, null,
                3, 0);
        ShareActivity.startShare((Activity) context, shareInfo);
    }

    /**
     * Reads the stored "hot_search" config asynchronously and binds the row on the main thread
     * when it arrives; errors are only printed.
     */
    private void loadHotSearch(View view, int position) {

        DbHelper.queryConfig("hot_search")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> bindHotSearch(view, json), HomeListAdapter::logError);
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Fills up to six cells. Each shown cell gets its name, a hot flag when ishot is "1", and a
     * tap that searches for its word. With 3 words, cell 3 is INVISIBLE and cells 4 and 5 are
     * GONE; with 4 words, cells 4 and 5 are GONE; with no parseable list every cell is GONE.
     */
    private void bindHotSearch(View view, String json) {

        HotSearchHolder holder = (HotSearchHolder) view.getTag();
        holder.hotTitle.setText(App.getStr(R.string.search_real_time));
        FlagTextView[] views = {
                holder.item1,
                holder.item2,
                holder.item3,
                holder.item4,
                holder.item5,
                holder.item6
        };
        ArrayList<HotSearchInfo> searchInfos = JsonUtils.parseList(json, HotSearchInfo.class);
        int count = 0;
        if (searchInfos != null) count = searchInfos.size();

        for (int i = 0; i < views.length; i++) {

            if (i < count) {
                HotSearchInfo searchInfo = searchInfos.get(i);
                views[i].setVisibility(View.VISIBLE);
                views[i].setText(searchInfo.name);
                views[i].setOnClickListener(v -> onHotSearchClick(searchInfo, v));

                if (StringUtils.isEquals("1", searchInfo.ishot)) {

                    views[i].setFlagRes(R.drawable.seacher_hot);

                } else {

                    views[i].clearFlag();
                }

            } else {

                // keep the grid aligned when an odd number of words is shown
                if (i == count && count % 2 != 0) {
                    views[i].setVisibility(View.INVISIBLE);
                } else {
                    views[i].setVisibility(View.GONE);
                }

            }

        }

        holder.hintLayout.setOnClickListener(v -> onSearchMoreClick(v));

    }

    /**
     * Sends word, not the displayed name.
     */
    private void onHotSearchClick(HotSearchInfo searchInfo, View view) {

        if (articleClickListener != null) {

            articleClickListener.onSearchWord(view, searchInfo.word);

        }

    }

    private void onSearchMoreClick(View view) {

        articleClickListener.onSearchWord(view, "");

    }

    /**
     * Returns null when getItem gives null for position 0.
     */
    public String getFirstOid() {

        Article article = getItem(0);

        if (article != null) {

            return String.valueOf(article.oid);

        } else {

            return null;
        }

    }

    /**
     * getCount() - 1 is -1 for an empty list, so the result then depends on how getItem handles
     * that index.
     */
    public String getLastOid() {

        Article article = getItem(getCount() - 1);

        if (article != null) {

            return String.valueOf(article.oid);

        } else {

            return null;
        }

    }

    /**
     * The first positive behot_time, scanning down from the top; -1 when there is none.
     */
    public long getFirstBehotTime() {

        return findBehotTime(true, 0);
    }

    public long getLastBehotTime() {

        return findBehotTime(false, getCount() - 1);
    }

    /**
     * Skips items whose behot_time is 0 or less, moving down the list when up is true and up it
     * otherwise, one recursion level per skipped item. For times [0, 0, 500], starting at 0
     * returns 500 and starting at 2 returns 500 at once; [0, 0] returns -1.
     */
    private long findBehotTime(boolean up, int position) {

        long behot;

        if (position < 0 || position >= getCount()) {

            behot = -1;

        } else {

            Article article = getItem(position);

            if (article != null && article.behot_time > 0) {

                behot = article.behot_time;

            } else {

                behot = findBehotTime(up, up ? position + 1 : position - 1);
            }

        }

        return behot;
    }

    /**
     * Affects later bindCatName calls and whether reportCollect labels its counts "home" or "cat".
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Sends the ad census first, catching any failure so that impression counts are still sent.
     * Each item with an id and a positive count adds "id-count," and has its count reset to 0, and
     * every 50 entries the batch is sent. For example, a with count 2, b with count 0 and c with
     * count 1 give "a-2,c-1".
     */
    public void reportCollect() {

        try {
            reportAdCensus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Article> valueList = getItems();
        String category = "0".equals(this.category) ? "home" : "cat";
        if (valueList != null && !valueList.isEmpty()) {
            int count = valueList.size();
            int op = 0;
            StringBuilder builder = new StringBuilder();
            Article item;
            for (int i = 0; i < count; i++) {
                item = valueList.get(i);
                if (TextUtils.isEmpty(item.id) || item.count <= 0) {
                    continue;
                }
                op++;
                builder.append(item.id).append("-").append(item.count).append(",");

                item.count = 0;

                if (op >= 50) {
                    submitCollect(category, builder);
                    op = 0;
                }

            }

            // Sends the remainder. With exactly 50 entries the builder is already empty, so
            // submitCollect returns without sending.
            submitCollect(category, builder);
        }

    }

    /**
     * Strips the trailing separator and sends the batch with the raw category and its home or cat
     * label. It then empties the builder, which reportCollect reuses for the next batch.
     */
    private void submitCollect(String category, StringBuilder builder) {
        if (0 == builder.length()) return;
        builder.deleteCharAt(builder.length() - 1);
        Loger.log("提交结果:" + builder.toString());

        RxHttp.call(null, "article_collect",
                builder.toString(), this.category, category);

        builder.delete(0, builder.length());
    }

    /**
     * Each item whose adExpend has a LocalAd and a non-zero show adds "id-show-click-download;",
     * such as "7-3-1-1", and has its three counters zeroed so the next report starts from 0.
     * Batches are sent every 50 entries, as in reportCollect.
     */
    private void reportAdCensus() {
        ArrayList<Article> valueList = getItems();
        if (valueList == null || valueList.isEmpty()) return;
        int count = valueList.size();
        int op = 0;
        StringBuilder builder = new StringBuilder();
        Article item;
        for (int i = 0; i < count; i++) {
            item = valueList.get(i);
            if (item.adExpend == null || 0 == item.adExpend.show || item.adExpend.localAd == null)
                continue;
            op++;
            builder.append(item.adExpend.localAd.id).append("-").append(item.adExpend.show)
                    .append("-").append(item.adExpend.click)
                    .append("-").append(item.adExpend.download)
                    .append(";");

            item.adExpend.show = 0;
            item.adExpend.click = 0;
            item.adExpend.download = 0;

            if (op >= 50) {
                submitAdCensus(builder);
                op = 0;
            }

        }
        submitAdCensus(builder);
    }

    /**
     * Strips the trailing ';' and sends through the REST service, composed with
     * RxSchedulers.io_main and subscribed with RxActionSubscriber. It then clears the builder for
     * reuse.
     */
    private void submitAdCensus(StringBuilder builder) {
        if (0 == builder.length()) return;
        builder.deleteCharAt(builder.length() - 1);
        RestApi.getApiService().adCensus(builder.toString())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber());
        Logcat.info(builder.toString(), new Object[0]);

        builder.delete(0, builder.length());
    }

    /**
     * Called when the read-local row is tapped.
     */
    public static interface OnRefreshListener {

        public void onRefresh();
    }

    public boolean hasAdClicked() {
        return adClicked;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {

        refreshListener = listener;
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        articleClickListener = listener;
    }

    /**
     * onArticleOpen gets a clone for article rows and the stored item for the alert row.
     * onArticleDislike gets the row view and position. onSearchWord gets a hot word, or "" from
     * the hint.
     */
    public static interface OnArticleClickListener {
        void onArticleOpen(View view, Article item);

        void onArticleDislike(View view, int position, Article item);

        void onSearchWord(View view, String word);
    }

    /**
     * 页面销毁时解除回调
     */
    public void release() {
        refreshListener = null;
        articleClickListener = null;
    }

    /**
     * 是否有正在下载的应用(下载中的行需要刷新进度)
     */
    public boolean hasDownloads() {
        return DownSerivce.downInfos.size() > 0;
    }
}

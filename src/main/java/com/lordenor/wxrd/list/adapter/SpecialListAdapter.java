/*
 * Binds grouped articles to child rows of an expandable list, picking one of nine row layouts from
 * each article's item_type and filling it with titles, thumbnails sized to the screen width, ad
 * labels and footers. createChildView builds a view and holder for a type, and bindChildView fills
 * it and adds one to the article's count; reportArticleCounts later sends those counts in batches
 * and resets them. Row clicks go through bindReadClick, which marks the article read, writes it to
 * the hotspot table in the background and hands a clone to the registered OnArticleClickListener.
 * Delete icons open a dislike popup that reports back through the same listener. App-promotion
 * rows show install and download state and hook a listener onto a running download.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SpecialInfo;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited getChildArticle, getGroupInfo, getGroupCount and inflater to reach the data
 * and the layout inflater.
 */
public class SpecialListAdapter extends SpecialAdapter {

    /**
     * 小图的宽高比例
     */
    final public static float SMALL_THUMB_WIDTH = 154, SMALL_THUMB_HEIGHT = 106;
    /**
     * 大图的宽高比例
     */
    final public static float BIG_THUMB_WIDTH = 991, BIG_THUMB_HEIGHT = 392;

    /**
     * Sent as the last parameter of every article_collect request; it is null when the
     * two-argument constructor is used.
     */
    private String reportSource;
    /**
     * Read at click time. While it is null, row clicks do nothing and a dislike choice only
     * dismisses the popup.
     */
    private OnArticleClickListener articleClickListener;
    /**
     * Used only by the download progress callback to find the row currently on screen, so it must
     * be non-null for rows that have a running download; the two-argument constructor passes null.
     */
    final ExpandableListView expandableListView;


    /**
     * Row type codes are taken directly from Article.item_type by getChildType. They must stay in
     * 0..8 because getChildTypeCount reports TYPE_RESERVED (9) types. TYPE_NO_IMAGE and any other
     * value get the plain text layout.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_BIG_IMAGE = 1;
    private static final int TYPE_NATIVE_AD = 2;
    private static final int TYPE_SINGLE_IMAGE = 3;
    private static final int TYPE_MORE_IMAGE = 4;
    private static final int TYPE_BIG_IMAGE_AD = 5;
    private static final int TYPE_NO_IMAGE = 6;
    private static final int TYPE_SPREAD_BIG = 7;
    private static final int TYPE_SPREAD = 8;
    private static final int TYPE_RESERVED = 9;

    /**
     * Builds the adapter without a report source and without a list view for progress lookups.
     */
    public SpecialListAdapter(Context context, ArrayList<SpecialInfo> list) {
        this(context, list, null, null);
    }

    /**
     * The list goes to SpecialAdapter. The report string and list view are kept for count
     * reporting and for progress updates.
     */
    public SpecialListAdapter(Context context, List<SpecialInfo> list, String report, ExpandableListView expandableListView) {
        super(context, list);
        this.reportSource = report;
        this.expandableListView = expandableListView;
    }


    /**
     * Inflates a new view with a fresh holder for the given type. Each binder later casts
     * view.getTag() to the holder class chosen here, so a type's layout, holder class and binder
     * in bindChildView must stay matched.
     */
    @Override
    public View createChildView(int type, int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        switch (type) {
            case TYPE_AD:
                return inflateView(parent, R.layout.item_article_ad, new HomeListAdapter.AdHolder());
            // Both big-image types share one layout and BigImageHolder, though bindChildView fills
            // them with different binders.
            case TYPE_BIG_IMAGE:
            case TYPE_BIG_IMAGE_AD:
                return inflateWithHolder(parent, R.layout.item_articlelist_big, new HomeListAdapter.BigImageHolder(), true);
            case TYPE_NATIVE_AD:
                return inflateWithHolder(parent, R.layout.native_ad_row, new HomeListAdapter.BaiduHolder(), false);
            case TYPE_SINGLE_IMAGE:
                return inflateWithHolder(parent, R.layout.item_articlelist, new HomeListAdapter.ViewHolder(), true);
            case TYPE_MORE_IMAGE:
                return inflateWithHolder(parent, R.layout.item_articlelist_moreimage, new HomeListAdapter.MoreImageViewHolder(), true);
            // Both promotion types use SpreadHolder but different layouts; only the big one is
            // resized in bindSpreadHolder.
            case TYPE_SPREAD_BIG:
                return inflateWithHolder(parent, R.layout.home_spread_big_app, new HomeListAdapter.SpreadHolder(), true);
            case TYPE_SPREAD:
                return inflateWithHolder(parent, R.layout.home_spread_app, new HomeListAdapter.SpreadHolder(), true);
            default:
                return inflateView(parent, R.layout.item_article_other, new HomeListAdapter.NoImageHolder());
        }
    }

    /**
     * Dispatches to the binder for the row type. TYPE_BIG_IMAGE rows are filled by
     * bindBigAdHolder, which shows the source and sends a show event. TYPE_BIG_IMAGE_AD rows use
     * bindBigImageHolder, which shows the account name, video icon and time footer.
     */
    @Override
    public void bindChildView(int type, final int groupPosition, final int childPosition, View view, ViewGroup parent) {
        switch (type) {
            case TYPE_AD:
                bindAdHolder(view, groupPosition, childPosition);
                break;
            case TYPE_BIG_IMAGE:
                bindBigAdHolder(view, groupPosition, childPosition);
                break;
            case TYPE_BIG_IMAGE_AD:
                bindBigImageHolder(type, view, groupPosition, childPosition);
                break;
            case TYPE_NATIVE_AD:
                bindBaiduHolder(view, groupPosition, childPosition);
                break;
            case TYPE_SINGLE_IMAGE:
                bindSingleImageHolder(type, groupPosition, childPosition, view,
                        (HomeListAdapter.ViewHolder) view.getTag());
                break;
            case TYPE_MORE_IMAGE:
                bindMoreImageHolder(type, groupPosition, childPosition, view, (HomeListAdapter.MoreImageViewHolder) view.getTag());
                break;
            // The boolean is is_small. It is true for TYPE_SPREAD, which loads a rounded icon
            // without resizing, and false for TYPE_SPREAD_BIG, which gets the full-width big
            // thumbnail.
            case TYPE_SPREAD:
                bindSpreadHolder(view, groupPosition, childPosition, true);
                break;
            case TYPE_SPREAD_BIG:
                bindSpreadHolder(view, groupPosition, childPosition, false);
                break;
            case TYPE_NO_IMAGE:
            default:
                bindNoImageHolder(view, groupPosition, childPosition);
                break;
        }
        // Runs on every bind, including when a recycled row scrolls back into view, so the count
        // is the number of times the row was shown. reportArticleCounts reads this value and sets
        // it back to zero.
        getChildArticle(groupPosition, childPosition).count ++;
    }

    /**
     * 设置缩略图尺寸 计算imageview的位置大小
     *
     * @param thumbView 设置缩略图尺寸
     * @param thumbW    thumb宽度
     * @param thumbH    thumb高度
     * @param forBig    是否是大图
     */
    private void sizeThumbView(ImageView thumbView, float thumbW, float thumbH, boolean forBig) {
        // The available width is the screen width minus the item's left and right padding. Small
        // thumbs also lose 30dp and split the rest by three. Example: width 1080 and padding sum
        // 60, with 30dp = 90px, give itemWidth 930. A small thumb is then 310 wide and 310/154*106
        // = 213 high. A big thumb is 1020 wide and 1020/991*392 = 403 high.
        Resources res = App.getAppResource();
        float itemLeft = res.getDimension(R.dimen.item_left_padding);
        float itemRight = res.getDimension(R.dimen.item_right_padding);
        int width = (int) (itemLeft + itemRight);
        float itemWidth = App.sWidth - width + ((forBig) ? 0 : -UnitUtils.dipToPx(App.getAppContext(), 30));
        int num = forBig ? 1 : 3;
        // Only the existing layout params are changed, so requestLayout is needed for the new size
        // to take effect.
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = (int) ((itemWidth) / num);
        params.height = (int) (params.width / thumbW * thumbH);
        thumbView.requestLayout();
    }

    private void bindMoreImageHolder(int type, final int groupPosition, final int childPosition, View view, HomeListAdapter.MoreImageViewHolder holder) {
        final Article article = getChildArticle(groupPosition, childPosition);
        // Uses at most the first three URLs in article.extra; an empty list loads no thumbnail.
        int length = Math.min(3, article.extra.size());
        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    sizeThumbView(holder.thumb1, SMALL_THUMB_WIDTH, SMALL_THUMB_HEIGHT, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb1, article.extra.get(0));
                    break;
                case 1:
                    sizeThumbView(holder.thumb2, SMALL_THUMB_WIDTH, SMALL_THUMB_HEIGHT, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb2, article.extra.get(1));
                    break;
                case 2:
                    sizeThumbView(holder.thumb3, SMALL_THUMB_WIDTH, SMALL_THUMB_HEIGHT, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb3, article.extra.get(2));
                    break;
            }
        }

        holder.title.setText(article.title);
        // The selected state carries is_read so the layout can style read titles; bindReadClick
        // sets it again on click without a rebind.
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoIcon.setVisibility(article.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getStr(R.string.read_count_value, article.read_num));
        // For TYPE_MORE_IMAGE the footer shows the relative input time and wires the delete icon
        // to the dislike popup.
        bindItemFooter(type, view, holder.accountName, holder.flagText, holder.title, holder.inviteTime, holder.deleteItem, groupPosition, childPosition, article);
        bindReadClick(groupPosition, childPosition, view, holder.title, holder.readCount);
        bindPlaceholder(holder.container, article);
    }

    private void bindSingleImageHolder(int type, final int groupPosition, final int childPosition, View view,
                                       HomeListAdapter.ViewHolder holder) {
        // Same fields as the three-image row, but with a single thumbnail from article.thumb; for
        // this type the footer hides the time.
        final Article article = getChildArticle(groupPosition, childPosition);
        sizeThumbView(holder.thumb, SMALL_THUMB_WIDTH, SMALL_THUMB_HEIGHT, false);
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, article.thumb);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoIcon.setVisibility(article.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getStr(R.string.read_count_value, article.read_num));
        bindItemFooter(type, view, holder.accountName, holder.flagText, holder.title, holder.inviteTime, holder.deleteItem, groupPosition, childPosition, article);
        bindReadClick(groupPosition, childPosition, view, holder.title, holder.readCount);
        bindPlaceholder(holder.container, article);
    }

    /**
     * Fills the big-image article row, sized with the 991:392 ratio at full item width.
     */
    private void bindBigImageHolder(int type, final View view, final int groupPosition, final int childPosition) {
        HomeListAdapter.BigImageHolder holder = (HomeListAdapter.BigImageHolder) view.getTag();
        final Article article = getChildArticle(groupPosition, childPosition);
        holder.title.setText(article.title);
        sizeThumbView(holder.thumb, BIG_THUMB_WIDTH, BIG_THUMB_HEIGHT, true);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);
        holder.spreadLabel.setText(article.ad_label);
        holder.videoIcon.setVisibility(article.isVideo() ? View.VISIBLE : View.GONE);
        holder.spreadLabel.setVisibility(!TextUtils.isEmpty(article.ad_label) ? View.VISIBLE : View.GONE);
        holder.accountName.setText(article.account_name);
        holder.readCount.setText(article.read_num);
        // The footer call below sets a new listener on deleteItem and replaces this one; both open
        // the same dislike popup.
        holder.deleteItem.setOnClickListener(v -> onBigImageDeleteClick(view, groupPosition, childPosition, article, v));
        bindItemFooter(type, view, holder.accountName, holder.flagText, holder.title, holder.inviteTime, holder.deleteItem, groupPosition, childPosition, article);

        bindReadClick(groupPosition, childPosition, view, holder.title, holder.readCount);
        bindPlaceholder(holder.container, article);
    }

    final void onBigImageDeleteClick(final View view, final int groupPosition, final int childPosition, final Article article, final View deleteView) {
        showDislikePopup(view, deleteView, groupPosition, childPosition, article);
    }

    /**
     * Ad row: the description is shown as the title and the source as the account name. A show
     * event is sent on every bind, so re-binding a recycled row sends it again.
     */
    private void bindAdHolder(final View view, final int groupPosition, final int childPosition) {
        HomeListAdapter.AdHolder holder = (HomeListAdapter.AdHolder) view.getTag();
        final Article article = getChildArticle(groupPosition, childPosition);
        holder.title.setText(article.description);
        sizeThumbView(holder.thumb, SMALL_THUMB_WIDTH, SMALL_THUMB_HEIGHT, false);
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, article.thumb);
        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.source);
        holder.deleteItem.setOnClickListener(v -> onAdDeleteClick(view, groupPosition, childPosition, article, v));
        // Passes no title, so a click does not change the selected state of this row's text.
        bindReadClick(groupPosition, childPosition, view, holder.title, null);
        ServerUtils.collectAdEvent(6, "show", 1, article.ad_id);
    }

    final void onAdDeleteClick(final View view, final int groupPosition, final int childPosition, final Article article, final View deleteView) {
        showDislikePopup(view, deleteView, groupPosition, childPosition, article);
    }

    /**
     * Big ad row with the same layout as bindBigImageHolder, but it shows the source instead of
     * the account, has no footer time, and sends a show event on each bind.
     */
    private void bindBigAdHolder(final View view, final int groupPosition, final int childPosition) {
        HomeListAdapter.BigImageHolder holder = (HomeListAdapter.BigImageHolder) view.getTag();
        final Article article = getChildArticle(groupPosition, childPosition);
        holder.title.setText(article.title);
        sizeThumbView(holder.thumb, BIG_THUMB_WIDTH, BIG_THUMB_HEIGHT, true);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);
        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(!TextUtils.isEmpty(article.ad_label) ? View.VISIBLE : View.GONE);
        holder.accountName.setText(article.source);
        holder.deleteItem.setOnClickListener(v -> onBigAdDeleteClick(view, groupPosition, childPosition, article, v));
        bindReadClick(groupPosition, childPosition, view, holder.title, null);
        ServerUtils.collectAdEvent(6, "show", 1, article.ad_id);
    }

    final void onBigAdDeleteClick(final View view, final int groupPosition, final int childPosition, final Article article, final View deleteView) {
        showDislikePopup(view, deleteView, groupPosition, childPosition, article);
    }

    /**
     * Native ad row. Without an article or a NativeResponse it returns before touching the view,
     * so no click handler is attached in that case.
     */
    private void bindBaiduHolder(View view, final int groupPosition, final int childPosition) {
        Article article = getChildArticle(groupPosition, childPosition);
        if (article == null || article.nativeResponse == null) {
            return;
        }
        HomeListAdapter.BaiduHolder holder = (HomeListAdapter.BaiduHolder) view.getTag();
        ArticleThumbUtils.applyThumbSize(holder.mainImage, 216, 141, 1);
        NativeResponse ad = article.nativeResponse;
        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.mainImage, ad.getImageUrl());
        holder.nativeText.setText(ad.getDesc());
        holder.nativeTitle.setText(ad.getTitle());
        // Reports an impression to the ad SDK for this view on each bind.
        ad.recordImpression(view);
        // Because nativeResponse is set, a click skips the read marking and database write and
        // only passes the clone to the listener.
        bindReadClick(groupPosition, childPosition, view, null, null);
    }

    /**
     * The hot label is always hidden. The time is shown only for TYPE_BIG_IMAGE_AD and
     * TYPE_MORE_IMAGE; other types set it INVISIBLE, so its space stays reserved.
     */
    private void bindItemFooter(int type, View view, TextView source, TextView hot, TextView title, TextView time,
                                ImageView deleteView, final int groupPosition, final int childPosition, final Article article) {
        hot.setVisibility(View.GONE);
        if (TYPE_BIG_IMAGE_AD == type || TYPE_MORE_IMAGE == type) {
            time.setVisibility(View.VISIBLE);
            // An empty input_time leaves the time view visible with whatever text it already had.
            if (!TextUtils.isEmpty(article.input_time)) {
                long allTime = 0l;
                try {
                    // input_time is parsed as a long. Non-numeric text leaves allTime at 0, and
                    // the text is then cleared instead of formatted.
                    allTime = Long.valueOf(article.input_time);
                } catch (NumberFormatException e) {
                }
                time.setText((0l == allTime) ? null : DateUtils.formatRelativeTime(allTime));
            }
        } else {
            time.setVisibility(View.INVISIBLE);
        }
        deleteView.setVisibility(View.VISIBLE);
        // This replaces any delete listener set earlier by the caller.
        deleteView.setOnClickListener(v -> onImageDeleteClick(view, groupPosition, childPosition, article, v));
        deleteView.setImageResource(R.drawable.article_delete);
    }

    final void onImageDeleteClick(final View view, final int groupPosition, final int childPosition, final Article article, final View deleteView) {
        showDislikePopup(view, deleteView, groupPosition, childPosition, article);
    }

    /**
     * Text-only row for TYPE_NO_IMAGE and unknown types: title, account name and a delete icon
     * that opens the dislike popup.
     */
    private void bindNoImageHolder(View view, final int groupPosition, final int childPosition) {
        HomeListAdapter.NoImageHolder holder = (HomeListAdapter.NoImageHolder) view.getTag();
        final Article article = getChildArticle(groupPosition, childPosition);
        holder.title.setText(article.title);
        holder.accountName.setText(article.account_name);
        bindReadClick(groupPosition, childPosition, view, holder.title, null);
        holder.deleteItem.setVisibility(View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> onNoImageDislike(view, groupPosition, childPosition, article, v));
        bindPlaceholder(holder.container, article);
    }

    private void onNoImageDislike(final View view, final int groupPosition, final int childPosition, final Article article, final View deleteView) {
        showDislikePopup(view, deleteView, groupPosition, childPosition, article);
    }

    private void bindPlaceholder(ViewGroup container, Article article) {}

    private void bindReadClick(final int groupPosition, final int childPosition, View view, final TextView title,
                               final TextView summary) {
        // The article is looked up again by position inside onClick, so the click acts on whatever
        // article sits at that position when it happens.
        view.setOnClickListener(new OnDelayedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Article article = getChildArticle(groupPosition, childPosition);
                if (null != articleClickListener && null != article) {
                    // The listener receives a clone, while the read flag is also set on the
                    // adapter's own article so later binds show it as read.
                    Article clone = article.clone();
                    //非百度广告时更新已读状态
                    if (null == clone.nativeResponse) {
                        article.is_read = true;
                        clone.is_read = true;
                        if (null != title) {
                            title.setSelected(clone.is_read);
                        }
                        // Removes <em> and </em> tags from the clone's title only; the adapter's
                        // article keeps them.
                        clone.title = clone.title.replaceAll("</?em>", "");
                        RunUtils.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                ContentResolver resolver = App.getAppResolver();
                                // Updates the row matching the article's a and id first, while a
                                // still holds its value. It then sets a to "-1" and inserts a
                                // second copy, so the order of these steps matters.
                                resolver.update(MyTable.URI_HOTSPOT, clone.getContentValues(),
                                        "a=? and id=?", new String[]{clone.a, clone.id});
                                clone.a = "-1";
                                resolver.insert(MyTable.URI_HOTSPOT, clone.getContentValues());

                            }
                        });
                    }

                    articleClickListener.onArticleClick(v, clone);
                }
            }
        }));
    }

    /**
     * Places the popup so its right edge sits 10dp right of the delete icon's left edge, at the
     * icon's top. Example: icon at x=900, popup width 300 and 10dp = 30px give x = 630. Gravity 0
     * is Gravity.NO_GRAVITY, so the coordinates are taken from the top-left of the screen.
     */
    private void showDislikePopup(final View view, final View deleteView, final int groupPosition, final int childPosition, final Article article) {
        String str = App.getStr(R.string.not_like);
        final DislikePopupWindow popupWindow = new DislikePopupWindow(inflater.getContext(), str);
        popupWindow.setOnClickLitener(v -> onDislikeSelected(popupWindow, view, groupPosition, childPosition, article, v));
        Context context = App.getAppContext();
        int width = popupWindow.getWidth();
        int x2 = UnitUtils.dipToPx(context, 10);
        int[] outLocation = new int[2];
        deleteView.getLocationOnScreen(outLocation);
        int itemType = article.item_type;
        popupWindow.showAtLocation(deleteView, 0, outLocation[0] - width + x2, outLocation[1]);
        popupWindow.showAtLocation(deleteView, 0, outLocation[0] - width + x2, outLocation[1]);
    }

    /**
     * Dismisses the popup before notifying, and passes the adapter's own article (not a clone)
     * with its positions so the listener can remove it.
     */
    final void onDislikeSelected(final DislikePopupWindow popupWindow, final View view, final int groupPosition, final int childPosition, final Article article, final View dislike) {
        popupWindow.dismiss();
        if (null != articleClickListener) {
            articleClickListener.onArticleDislike(view, groupPosition, childPosition, article);
        }
    }

    /**
     * Promotion row. The branches below choose the button state in order of precedence: installed,
     * active download keyed by ad_id, finished APK file, partial temp file, nothing downloaded.
     */
    private void bindSpreadHolder(final View view, final int groupPosition, final int childPosition, boolean is_small) {
        HomeListAdapter.SpreadHolder holder = (HomeListAdapter.SpreadHolder) view.getTag();
        final Article article = getChildArticle(groupPosition,
                childPosition);
        holder.title.setText(article.title);
        holder.appName.setText(article.app_name);
        if (is_small) {
            ImageLoaderHelper.getInstance().displayRoundedImage(holder.thumb, article.thumb);
        } else {
            sizeThumbView(holder.thumb, BIG_THUMB_WIDTH, BIG_THUMB_HEIGHT, true);
            ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.thumb, article.thumb);
        }
        holder.accountName.setText(article.source);
        holder.spreadLabel.setText(article.ad_label);
        holder.spreadLabel.setVisibility(!TextUtils.isEmpty(article.ad_label) ? View.VISIBLE : View.GONE);
        holder.deleteItem.setVisibility(View.VISIBLE);
        holder.deleteItem.setOnClickListener(v -> onSpreadDislike(view, groupPosition, childPosition, article, v));
        boolean installed = PackageUtils.isPackageInstalled(article.pkg);
        File dir = DownManager.getApkFile(article.download_url);
        if (PackageUtils.isPackageInstalled(article.pkg)) {
            holder.downloadApp.setText(R.string.open);
        } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(article.ad_id) != null) {
            setDownloadingState(holder, true);
            holder.downStatus.setText(R.string.now_downloading);
            holder.downloadApp.setText(R.string.down_parse);
            Loger.info("handler:" + DownSerivce.downInfos.size());
            DownInfo info = DownSerivce.downInfos.get(article.ad_id);
            Loger.info("正在下载:" + article.ad_id + " current:" + info.downloadedSize
                    + " total:" + info.totalSize);
            // Zero sizes set the progress to 0 and skip the rate text, which also avoids dividing
            // by a zero total.
            if (info == null || 0L == info.totalSize || 0L == info.downloadedSize) {
                holder.progressBar.setProgress(0);
            } else {
                // Multiplying by 1f first keeps the division in floating point. Example: 2,500,000
                // of 10,000,000 bytes gives 0.25 * 100 = 25.
                holder.progressBar.setProgress((int) (info.downloadedSize * 1f / info.totalSize * 100));
                String size = FileUtils.formatSize(info.downloadedSize) + "/" + FileUtils.formatSize(info.totalSize);
                holder.downRate.setText(size);
            }

        } else if (dir.exists()) {
            Loger.info("本地文件存在");
            holder.downloadApp.setText(R.string.just_install_app);
        } else if (DownManager.getTempFile(article.download_url).exists()) {
            Loger.info("文件未下载完");
            setDownloadingState(holder, true);
            holder.downloadApp.setText(R.string.down_continue);
        } else {
            Loger.info("没有下载");
            setDownloadingState(holder, false);
            holder.downloadApp.setText(installed ? App.getStr(R.string.already_install) : App.getStr(R.string.just_download_app));
        }
        // Both the button and the whole row get the same listener, which replaces any click
        // handler on the row. Promotion rows therefore never go through bindReadClick or its read
        // tracking.
        if (installed) {
            View.OnClickListener installListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtils.launchApp(article.pkg);
                }
            };
            holder.downloadApp.setOnClickListener(installListener);
            view.setOnClickListener(installListener);
        } else {
            View.OnClickListener l = createDownloadClickListener(article, holder);
            holder.downloadApp.setOnClickListener(l);
            view.setOnClickListener(l);
        }
        // Lets a running download for this ad keep the row's button and progress in step.
        setDownloadListener(holder, groupPosition, childPosition, article);
        ServerUtils.collectAdEvent(6, "show", 1, article.ad_id);
    }

    private void onSpreadDislike(final View view, final int groupPosition, final int childPosition, final Article article, final View dislike) {
        showDislikePopup(view, dislike, groupPosition, childPosition, article);
    }

    /**
     * Set when a download is clicked, started or restarted; nothing in this class clears it. Read
     * through isDownloadClicked.
     */
    boolean downloadClicked;

    /**
     * Attaches callbacks only when a DownInfo exists for ad_id, and replaces any listener set by
     * an earlier bind. The most recently bound row's holder therefore receives the start, restart,
     * pause, finish, cancel and error updates.
     */
    private void setDownloadListener(final HomeListAdapter.SpreadHolder holder, final int groupPosition, final int childPosition, final Article article) {
        if (null != DownSerivce.downInfos) {
            DownInfo downInfo = DownSerivce.downInfos.get(article.ad_id);
            if (null != downInfo) {
                downInfo.listener = new OkDownloadEnqueueListener() {
                    @Override
                    public void onStart(int totalSize) {
                        downloadClicked = true;
                        setDownloadingState(holder, true);
                        holder.downStatus.setText(R.string.now_downloading);
                        holder.downloadApp.setText(R.string.down_parse);
                    }

                    @Override
                    public void onProgress(int downloadSize, long downloadedSize, long totalSize) {
                        // Finds the row on screen by position instead of using the captured
                        // holder, which may have been recycled. Example: headers 1, first visible
                        // 5, last 12 and flat position 7 pass the range test and give child index
                        // 1 + 7 - 5 = 3.
                        int headers = expandableListView.getHeaderViewsCount();
                        long exPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                        int flatListPosition = expandableListView.getFlatListPosition(exPosition);
                        if (expandableListView.getFirstVisiblePosition() - headers > flatListPosition || flatListPosition > expandableListView.getLastVisiblePosition()) {
                            return;
                        }
                        View childView = expandableListView.getChildAt(headers + (flatListPosition - expandableListView.getFirstVisiblePosition()));
                        if (childView != null) {
                            Object tag = childView.getTag();
                            // The view at that index may belong to another row type after
                            // recycling, so progress is written only to a SpreadHolder.
                            if (tag instanceof HomeListAdapter.SpreadHolder) {
                                HomeListAdapter.SpreadHolder spreadHolder = (HomeListAdapter.SpreadHolder) tag;
                                // Updates only when both totalSize and downloadSize are non-zero;
                                // downloadSize goes straight to the progress bar.
                                if (0L != totalSize && downloadSize != 0) {
                                    spreadHolder.progressBar.setProgress(downloadSize);
                                    String size = FileUtils.formatSize(downloadedSize) + "/" + FileUtils.formatSize(totalSize);
                                    spreadHolder.downRate.setText(size);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRestart() {
                        downloadClicked = true;
                        setDownloadingState(holder, true);
                        holder.downStatus.setText(R.string.now_downloading);
                        holder.downloadApp.setText(R.string.down_parse);
                    }

                    @Override
                    public void onPause() {
                        // View.post runs the pause display on the UI thread.
                        holder.downloadApp.post(() -> showDownloadPaused(holder));
                    }

                    void showDownloadPaused(final HomeListAdapter.SpreadHolder holder) {
                        holder.downloadApp.setText(R.string.down_continue);
                        holder.downStatus.setText(R.string.down_parse);
                    }

                    @Override
                    public void onFinish() {
                        setDownloadingState(holder, false);
                        holder.downloadApp.setText(R.string.just_install_app);
                    }

                    @Override
                    public void onCancel() {
                        setDownloadingState(holder, false);
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        setDownloadingState(holder, false);
                    }
                };
            }
        }
    }

    /**
     * Shows the mark text in op_mark_icolor. Color.parseColor throws on an unparseable or null
     * value, and the catch keeps gray in that case. The icon shows only when op_mark_iurl is
     * non-empty.
     */
    private void bindOpMark(ImageView imageView, TextView textView, final Article article) {
        if (!TextUtils.isEmpty(article.op_mark)) {
            textView.setVisibility(View.VISIBLE);
            int color = Color.GRAY;
            try {
                color = Color.parseColor(article.op_mark_icolor);
            } catch (Exception e) {
            }
            textView.setTextColor(color);
            textView.setText(article.op_mark);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(article.op_mark_iurl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImageNoFallback(imageView, article.op_mark_iurl);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener createDownloadClickListener(final Article article, final HomeListAdapter.SpreadHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before starting, so isDownloadClicked reports true even if the
                // download does not begin.
                downloadClicked = true;
                startSpreadDownload(article);
            }
        };
    }

    /**
     * Turning the state on shows the progress bar, rate and status, hides the hot label and
     * selects the button. Turning it off also clears the texts and the progress, so an active row
     * keeps its progress while its state is re-applied.
     */
    private void setDownloadingState(HomeListAdapter.SpreadHolder holder, boolean enable) {
        if (!enable) {
            holder.downStatus.setText(null);
            holder.downRate.setText(null);
            holder.progressBar.setProgress(0);
        }
        holder.downloadApp.setSelected(enable);
        holder.hotLabel.setVisibility((enable) ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility((enable) ? View.VISIBLE : View.GONE);
        holder.downRate.setVisibility((enable) ? View.VISIBLE : View.GONE);
        holder.downStatus.setVisibility((enable) ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the fields the download manager needs from the article into a SpreadApp.
     */
    private void startSpreadDownload(Article article) {
        SpreadApp app = new SpreadApp();
        app.id = article.ad_id;
        app.url = article.download_url;
        app.pkg = article.pkg;
        app.image = article.thumb;
        app.title = article.title;
        app.description = article.description;
        app.from = 6;
        DownManager.checkAndDownload(inflater.getContext(), app);
        // Checked after checkAndDownload returns; a click event is sent only if no temp file
        // exists at that moment.
        if (!DownManager.getTempFile(article.download_url).exists()) {
            ServerUtils.collectAdEvent(6, "click", 1, article.ad_id);
        }
    }

    /**
     * Flattens every group's docs in group order and skips null groups. The list is new, but it
     * holds the adapter's own Article objects, so changes to them show in the adapter.
     */
    public List<Article> getAllArticles() {
        List<Article> artList = new ArrayList<Article>();
        for (int i = 0; i < getGroupCount(); i++) {
            if (null != getGroupInfo(i)) {
                artList.addAll(getGroupInfo(i).getDoc());
            }
        }
        return artList;
    }

    /**
     * Collects "id-count" pairs for articles with a non-empty id and a positive count, zeroes each
     * count, and sends a request for every 50 pairs. Any remainder goes in a final request.
     * Example: a(2), b(0), c(1) send one request with "a-2,c-1", and 120 qualifying articles send
     * batches of 50, 50 and 20. The trailing comma is removed before each send, and no response
     * listener is given.
     */
    public void reportArticleCounts() {
        List<Article> list = getAllArticles();
        if (list.isEmpty()) {
            return;
        }
        final int size = list.size();
        StringBuilder sb = new StringBuilder();
        int num = 0;
        for (int i = 0; i < size; i++) {
            Article art = list.get(i);
            if (!TextUtils.isEmpty(art.id) && art.count > 0) {
                num++;
                sb.append(art.id + "-" + art.count + ",");
                art.count = 0;
                if (50 <= num) {
                    sb.deleteCharAt(sb.length() - 1);
                    Loger.info("提交结果:" + sb.toString());
                    HttpManager.requestWithParams(null, "article_collect", (HttpManager.ResponseParamsListener) null, sb.toString(), reportSource);
                    sb.delete(0, sb.length());
                    num = 0;
                }
            }
        }

        if (0 != sb.length()) {
            sb.deleteCharAt(sb.length() - 1);
            Loger.info("提交结果:" + sb.toString());
            HttpManager.requestWithParams(null, "article_collect", (HttpManager.ResponseParamsListener) null, sb.toString(), reportSource);
        }
    }

    /**
     * With a count of 9, item_type values 0..8 are valid view types for row recycling;
     * getChildType must stay below this count.
     */
    @Override
    public int getChildTypeCount() {
        return TYPE_RESERVED;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The data's item_type alone decides both the layout in createChildView and the binder in
        // bindChildView.
        return getChildArticle(groupPosition, childPosition).item_type;
    }

    /**
     * onArticleClick receives a cloned article, while onArticleDislike receives the adapter's own
     * article with its group and child positions.
     */
    public interface OnArticleClickListener {
        void onArticleClick(View v, Article article);

        void onArticleDislike(View v, int groupPosition, int childPosition, Article article);
    }

    /**
     * Can be set at any time, since both clicks and dislike choices read the field when they
     * happen.
     */
    public void setOnArticleClickListener(OnArticleClickListener articleClickListener) {
        this.articleClickListener = articleClickListener;
    }

    /**
     * True once a download has been clicked, started or restarted through any row of this adapter.
     */
    public boolean isDownloadClicked() {
        return downloadClicked;
    }
}

/*
 * Shows one channel's article list in a pull-to-refresh list view, with ad rows mixed in and, for
 * some channels, a horizontal header strip above it. onActivityCreated starts three independent
 * loads: the header from a stored config, the articles, and the ad queue. Articles are fetched
 * from the server when the channel cache has expired and the network is up. The response is
 * written to the local hotspot table and then read back, and that local read is what fills the
 * adapter: setupAdapter builds it the first time and onMoreLoaded extends it on later pulls. The
 * adapter, the adExpends queue, the per-direction steps and the refreshType/refreshPosition pair
 * are shared across these async callbacks. The loaded flag, set by onOperation when the channel is
 * entered, gates whether any article loading happens at all.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RefreshEvent;
import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.helper.CtHelper;
import cn.callerio.news.helper.SPHelper;
import cn.callerio.news.net.NetHelper;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RegisterGuideActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.CarChannelInfo;
import com.lordenor.wxrd.bean.LastArticleConfig;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.StockInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.FantSizeChangeEvent;
import com.lordenor.wxrd.event.HomeListNotifyEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.RemoveInterestItemEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.event.ThemeChangeEvent;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.user.UserActionManager;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.config.LayoutInfo;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.listener.Task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own click listener for the frame view's empty and error states, its own pull
 * listener for both directions, and the receiver of onOperation codes.
 */
public class HomeListFragment extends MyFragment implements View.OnClickListener, OperatListener,
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Channel ids compared against action. The home id selects list source 2, the pinned top
     * article and the automatic retry path on an empty first load. The hyperlink and stock ids
     * each get a header strip built from a config stored under "hyperlinks" or "stocks".
     */
    public final static String CHANNEL_HOME = "0";
    public final static String CHANNEL_HYPERLINK = "13";
    public final static String CHANNEL_STOCK = "11";
    public final static String CHANNEL_NONE = "-1";
    /**
     * loadArticles treats this id as always loaded. requestArticleList also sends it as the
     * channel id in video mode and as the category id otherwise.
     */
    public final static String SPECIAL_CHANNEL_ID = "1453";
    /**
     * Page size used for every pull-down and pull-up request; first loads use the value 10 passed
     * by loadLastArticle.
     */
    public final static int PAGE_SIZE = 10;

    /**
     * Delay before the automatic refresh that onPostRefresh schedules when a re-entered channel's
     * cache has expired.
     */
    private final static long REFRESH_DELAY_MS = 1000L;
    /**
     * Item type given to ad rows in video mode. Article clicks also treat it as an ad type
     * alongside 2, 13 and 14.
     */
    private static final int FEED_LAYOUT_TYPE = 15;
    /**
     * Refresh modes are set just before listView.setRefreshing(true) and read once in
     * onPullDownToRefresh to choose refreshPosition, which then resets the mode to MODE_NONE.
     * MODE_PULL_DOWN has no case there, so it leaves refreshPosition at its previous value.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_PULL_DOWN = 2;
    private static final int MODE_PULL_UP = 3;
    /**
     * Null until the first local page has been read, and again after onDestroyView. Most callbacks
     * read a null adapter as "no list shown yet" and take the first-load path.
     */
    HomeListAdapter adapter;

    @ID(id = R.id.lv_home_list)
    PullToRefreshListView listView;
    ViewGroup toastContainer;
    @ID(id = R.id.fv_frame)
    FrameView frameView;

    String action;
    String name;
    @ID(id = R.id.fv_home_reference)
    private ImageView referenceImage;
    /**
     * Steps come back in each server response and are sent with the next request in the same
     * direction. They stay -1 until the first response arrives.
     */
    private int pullDownStep = -1;
    private int pullUpStep = -1;
    private int refreshType;
    /**
     * Oldest behot_time used by the last pull-up. onPullUpToRefresh refuses to repeat a request
     * with the same value, and onNetEvent resets it to -1 so a pull-up can run again after
     * reconnecting.
     */
    private long lastRefreshTime;
    /**
     * Gate for loadArticles. It is set when the channel is entered through onOperation or when
     * action is the special id, cleared in onDetach, and recomputed by removeActionEvent.
     */
    private boolean loaded;
    /**
     * True when the latest requestArticles call was an initial load, meaning both bounds were -1.
     * refreshOnFirstLoad skips exactly one automatic refresh while it is set, then clears it.
     */
    private boolean firstLoad;
    /**
     * Adapter index at which the "refreshed here" marker row is inserted after a pull-down. A
     * value of 0 puts it at the top, and -1 inserts no marker.
     */
    private int refreshPosition;
    /**
     * The marker rows from the last refresh are kept here so the next refresh can remove them
     * before inserting new ones; otherwise markers would pile up.
     */
    private Article topArticle;
    private Article extraArticle;
    private int listSource;
    private Runnable delayedLoadRunnable, delayedRefreshRunnable, autoRefreshRunnable;
    private ViewGroup headerLayout;
    /**
     * Counts empty results in handleArticleList. canRetry allows retries while loadAttempts <=
     * maxAttempts, so with 1 the home channel retries on the 1st and 2nd empty result. On the 3rd
     * it resets the count to 0 and shows the empty view.
     */
    private int loadAttempts;
    private int maxAttempts = 1;
    private boolean video;
    private Article pendingRemoveArticle;
    protected boolean activityCreated = false;
    /**
     * Blocks refreshOnFirstLoad from starting another refresh until loadAdsForPage clears it after
     * the next page's ad step.
     */
    private boolean refreshRequested;
    private String pendingKey;
    /**
     * Ad queue filled by loadAdList: server ads first, then responses from the native ad SDK
     * appended. AdUtils.showBatchAd consumes it when placing ads.
     */
    LinkedList<AdExpend> adExpends;

    /**
     * Arguments are read back in onCreate. This variant leaves "video" unset, so onCreate's
     * default of false applies.
     */
    public static HomeListFragment newInstance(String action, String title) {
        HomeListFragment f = new HomeListFragment();

        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("name", title);
        f.setArguments(args);

        return f;
    }

    /**
     * Same as newInstance, but also stores the video flag that switches ad ids, ad layouts, header
     * handling and the request parameters.
     */
    public static HomeListFragment newInstanceWithVideo(String action, String title, boolean video) {
        HomeListFragment f = new HomeListFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("name", title);
        args.putBoolean("video", video);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Without arguments, action stays null. loadArticles then never proceeds, because it
        // requires a non-empty action.
        Bundle args = getArguments();
        if (args != null) {
            action = args.getString("action");
            name = args.getString("name");
            // 是否是视频
            video = args.getBoolean("video", false);
            // Passed to the adapter and stamped on opened articles as item.from: 2 for the home
            // channel, 1 for any other.
            listSource = CHANNEL_HOME.equals(action) ? 2 : 1;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields annotated with @ID are filled from this view by ViewHelper.init.
        // onActivityCreated dereferences listView and frameView, so it depends on this running
        // first.
        View view = inflater.inflate(R.layout.fragment_refreshlist, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    /**
     * Group that every crouton prompt in this fragment is shown in. It must be set by the host;
     * otherwise the prompts get a null group.
     */
    public void setToastContainer(ViewGroup viewGroup) {
        this.toastContainer = viewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // A new queue per created view, so ads from a previous view are not reused.
        adExpends = new LinkedList<>();
        // BOTH enables pull-down for newer rows and pull-up for older rows. Each direction arrives
        // in its own callback below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // 禁止分割线
        listView.getRefreshableView().setDividerHeight(0);
        // frameView routes its empty and error taps to onClick, where the empty container id
        // restarts loadArticles with the progress view shown.
        frameView.setEmptyInfo(R.string.empty_channel_list_info);
        frameView.setEmptyListener(this);
        frameView.setErrorListener(this);
        frameView.setProgressShown(true);
        Loger.error("initHeader:" + action);
        // Header, articles and ads start together and complete in any order. Ads land in
        // adExpends, and the article path picks them up later when it places ads.
        loadHeaderChannels();
        loadArticles(action);
        // Ads are requested even before any article has loaded. They sit in adExpends until
        // setupAdapter or loadAdsForPage asks for placements.
        loadAdList();
        listView.setOnScrollListener(new AbsListViewScrollDetector() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped in video mode and while lookPosition is 0. Reaching the refresh row, or
                // the row after it, posts a RefreshEvent.
                if (adapter != null && adapter.lookPosition != 0 && !video) {

                    // Both the refresh row and the row right after it post the event, so a fast
                    // scroll that skips one of them still triggers it.
                    if (firstVisibleItem == adapter.lookPosition || firstVisibleItem == adapter.lookPosition + 1) {
                        BusProvider.post(new RefreshEvent(true));
                    }
                    Logcat.print(firstVisibleItem + "  --<" + visibleItemCount + "--->" + adapter.lookPosition);
                }

            }

            @Override
            public void onScrollDown() {
            }

            @Override
            protected void onTopReached() {
            }

            @Override
            protected void onBottomReached() {
            }
        });
        // Starts the 60-second repaint chain. It keeps the adapter's shown content current even
        // without any new data.
        scheduleRefresh();
    }

    /**
     * Ad list type 2 is requested in video mode and 0 otherwise. Whether the server call succeeds
     * or fails, the queue is reset and then one native ad request chain starts at index 0 with max
     * 1, so native ads always come after server ads.
     */
    private void loadAdList() {
        RestApi.getApiService().adList(video ? 2 : 0).compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(model -> {
                    // getItems may be empty or null. In that case only native ads will be queued.
                    List<LocalAd> list = model.getItems();
                    clearAdList();
                    if (!ListUtils.isEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            adExpends.add(new AdExpend(list.get(i)));
                        }
                    }
                    // Index 0 with max 1 means at most two native requests: the second runs only
                    // if the first reports a failure.
                    loadBaiduAd(getActivity(), 0, 1);
                }, e -> {
                    clearAdList();
                    loadBaiduAd(getActivity(), 0, 1);
                }));
    }

    /**
     * Keeps the existing queue object when there is one, so code already holding adExpends still
     * sees the refill.
     */
    private void clearAdList() {
        if (adExpends != null) {
            adExpends.clear();
        } else {
            adExpends = new LinkedList<>();
        }
    }

    /**
     * 安排自动刷新
     */
    private void scheduleRefresh() {
        // Reschedules itself, so the adapter refresh repeats every 60 s. onDestroyView removes the
        // pending runnable, and a recreated view starts a new chain.
        autoRefreshRunnable = () -> {
            // A null adapter, before the first load or after onDestroyView, just skips the
            // repaint; the chain still continues.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            scheduleRefresh();
        };
        // Posted on the list view, so the callback runs on the main thread and is removed with the
        // view's callbacks in onDestroyView.
        listView.postDelayed(autoRefreshRunnable, 60000L);
    }

    /**
     * Requests native ads one attempt at a time. A failure retries with index + 1, and a success
     * appends every returned response to adExpends without retrying. Example with adMaxCount 1:
     * index 0 fails, index 1 fails, index 2 exceeds the maximum and stops.
     */
    public void loadBaiduAd(final Activity activity, final int index, int adMaxCount) {
        // Also stops once the fragment is detached, so a retry that arrives after leaving does not
        // build a new request.
        if (index > adMaxCount || getActivity() == null) {
            return;
        }
        String appId = video ? "YOUR_BAIDU_VIDEO_AD_ID" : "YOUR_BAIDU_FEED_AD_ID";
        BaiduNative baidu = new BaiduNative(activity, appId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode error) {
                Loger.error("百度广告加载失败-->" + error);
                // The retry reuses the Activity captured at the first call rather than reading
                // getActivity again.
                loadBaiduAd(activity, index + 1, adMaxCount);
            }

            @Override
            public void onNativeLoad(final List<NativeResponse> ads) {
                // A successful callback with a null or empty list adds nothing and does not retry.
                Loger.info("百度广告加载Load" + (ads == null ? "null" : ads.size()));
                if (ads != null && ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        adExpends.add(new AdExpend(ads.get(i)));
                    }
                }
            }
        });
        // The request itself is issued through BaiduHelper; results come back through the listener
        // above.
        BaiduHelper.requestAd(baidu);
    }

    /**
     * Writes every field of each native response, including the multi-picture URLs, into one log
     * message separated by blank lines.
     */
    void logNativeAds(List<NativeResponse> ads) {
        StringBuilder sb = new StringBuilder();
        for (NativeResponse n : ads) {
            sb.append("getTitle-->" + n.getTitle());
            sb.append("\ngetDesc-->" + n.getDesc());
            sb.append("\ngetIconUrl-->" + n.getIconUrl());
            sb.append("\ngetImageUrl-->" + n.getImageUrl());
            sb.append("\ngetMainPicWidth-->" + n.getMainPicWidth());
            sb.append("\ngetMainPicHeight-->" + n.getMainPicHeight());
            sb.append("\ngetBrandName-->" + n.getBrandName());
            sb.append("\ngetAdLogoUrl-->" + n.getAdLogoUrl());
            sb.append("\ngetBaiduLogoUrl-->" + n.getBaiduLogoUrl());
            sb.append("\nisDownloadApp-->" + n.isDownloadApp());
            sb.append("\ngetDuration-->" + n.getDuration());
            sb.append("\ngetHtmlSnippet-->" + n.getHtmlSnippet());
            sb.append("\ngetMaterialType-->" + n.getMaterialType());
            sb.append("\nisAdAvailable-->" + n.isAdAvailable(getActivity()));
            sb.append("\ngetAppSize-->" + n.getAppSize());
            sb.append("\ngetAppPackage-->" + n.getAppPackage());
            if (n.getMultiPicUrls() != null) {
                sb.append("\ngetMultiPicUrls-->" + n.getMultiPicUrls().size());
                for (String url : n.getMultiPicUrls()) {
                    sb.append("  " + url);
                }
            }
            sb.append("\ngetExtras-->" + n.getExtras());
            sb.append("\n\n\n");
        }

        Logcat.print(sb.toString());
    }

    /**
     * 插入一個广告
     *
     * @param expend
     */
    private void insertAdItem(int index, AdExpend expend) {
        // index may equal getCount, which appends at the end. A larger index, a null ad or a
        // missing adapter drops the ad.
        if (expend != null && adapter != null && index <= adapter.getCount()) {
            if (expend.nativeResponse != null) {
                insertNativeAd(index, expend, expend.nativeResponse);
            } else {
                insertNativeAd(index, expend, expend.localAd);
            }
        }
    }

    /**
     * Picks the row layout type for a native ad. Three multi-picture URLs give 14. An image plus
     * an app download gives 13, or the feed type in video mode. In video mode, width / height == 1
     * gives the feed type; this is integer division, so 640x480 counts (640/480 = 1) but 480x640
     * does not (0). Outside video mode, an image that differs from the icon gives 13. Anything
     * else gives 2.
     */
    private void insertNativeAd(int index, AdExpend expend, NativeResponse nr) {
        int width = nr.getMainPicWidth();
        int height = nr.getMainPicHeight();
        AtomicInteger type = new AtomicInteger();
        // Checked first, so a three-picture ad is type 14 even if it is also an app download.
        if (nr.getMultiPicUrls() != null && nr.getMultiPicUrls().size() == 3) {
            type.set(14);
        } else if (!TextUtils.isEmpty(nr.getImageUrl()) && nr.isDownloadApp()) {
            type.set(video ? FEED_LAYOUT_TYPE : 13);
        } else if (video && (height > 0 && width / height == 1)) {
            type.set(FEED_LAYOUT_TYPE);
        } else if (!video && (!TextUtils.isEmpty(nr.getImageUrl()) && !nr
                .getImageUrl().equals(nr.getIconUrl()))) {
            type.set(13);
        } else {
            type.set(2);
            Logcat.print("BAIDU_NORMAL");
        }

        // 索引位置即表示当前显示点
        adapter.insertItem(index, new Article(expend, type.get()));
    }

    /**
     * Video lists never get a header. The home channel only proceeds here once a header view
     * already exists. Only the hyperlink and stock channels read their stored config, which is
     * then parsed and bound by parseHeaderJson.
     */
    private void loadHeaderChannels() {
        if (getActivity() == null || video) {
            return;
        }
        // For the home channel the header is first built from server banners in
        // onArticleListLoaded; after that this method passes this check.
        if (CHANNEL_HOME.equals(action) && headerLayout == null) {
            return;
        }
        // Results are observed on the main thread because the parse path ends in view changes.
        if (CHANNEL_HYPERLINK.equals(action)) {
            DbHelper.queryConfig("hyperlinks").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> reloadHeaderChannel(result), HomeListFragment::logHyperlinkConfigError);
        } else if (CHANNEL_STOCK.equals(action)) {
            DbHelper.queryConfig("stocks").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::loadHeaderFromCache, HomeListFragment::logStockConfigError);
        }
    }

    private void reloadHeaderChannel(String result) {
        parseHeaderJson(result);
    }

    static void logHyperlinkConfigError(Throwable t) {
        t.printStackTrace();
    }

    private void loadHeaderFromCache(String headerInfo) {
        parseHeaderJson(headerInfo);
    }

    static void logStockConfigError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * An empty or null string is ignored. Otherwise the JSON is turned into a map and handed to
     * applyHeaderData together with the raw string, which applyHeaderData may store again.
     */
    private void parseHeaderJson(String original) {
        if (!TextUtils.isEmpty(original)) {
            // The map step comes after observeOn, so it runs on the main thread; subscribeOn only
            // moves the initial emission to the io scheduler.
            Observable.just(original).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(data -> JsonUtils.toMap(data))
                    .subscribe(headerMap -> applyHeaderData(original, headerMap), HomeListFragment::logHeaderError);
        }
    }

    /**
     * An empty or null map returns at once. Otherwise the header view is created once per view
     * lifecycle and added as a list header. Then the part matching this channel is bound, and the
     * raw JSON is saved under the same key so loadHeaderChannels can rebuild it from the database
     * next time.
     */
    private void applyHeaderData(String original, Map headerMap) {
        if (headerMap == null || headerMap.isEmpty()) {
            return;
        }
        // headerLayout is nulled in onDestroyView, so a recreated view gets a fresh header instead
        // of adding the old one again.
        if (headerLayout == null) {
            if (getActivity() == null) {
                return;
            }
            // The stock channel alone gets extra padding between its items.
            DivideLinearLayout divideScrollLayout = (DivideLinearLayout) View.inflate(getActivity(), R.layout.article_horizontal_header, null);
            if (CHANNEL_STOCK.equals(action)) {
                divideScrollLayout.setItemDividePadding((int) App.getDimension(R.dimen.item_padding));
            }
            if (divideScrollLayout != null) {
                headerLayout = divideScrollLayout;
                ThemeUtils.applyTheme(headerLayout);
                listView.getRefreshableView().addHeaderView(headerLayout);
            }
        }
        // Both keys are read, but only the one matching this channel is used. For other channels,
        // such as home, the header is created but left without items here.
        String headerLinkContent = (String) headerMap.get("hyperlinks");
        String headerStockContent = (String) headerMap.get("stocks");
        // The config is saved only when the matching content is present, so a response without it
        // keeps the previously stored header.
        if (CHANNEL_HYPERLINK.equals(action) && !TextUtils.isEmpty(headerLinkContent)) {
            loadCarHeader(headerLinkContent);
            DbHelper.saveConfig("hyperlinks", original);
        } else if (CHANNEL_STOCK.equals(action) && !TextUtils.isEmpty(headerStockContent)) {
            loadStockHeader(headerStockContent);
            DbHelper.saveConfig("stocks", original);
        }
    }

    static void logHeaderError(Throwable t) {
        if (t != null) {
            Loger.warn("HomeListFragment切换报错：" + t.getMessage());
        }
    }

    private void loadStockHeader(String headerInfo) {
        Observable.just(headerInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(ii -> JsonUtils.toList(headerInfo, StockInfo.class))
                .subscribe((result) -> bindStockHeader(result), HomeListFragment::logStockHeaderError);
    }

    /**
     * Fills the header with one child per stock, reusing existing children by position and
     * inflating new ones only past the current child count. Children beyond the list size are left
     * as they are.
     */
    void bindStockHeader(ArrayList result) {

        if (result != null) {
            ViewGroup container = headerLayout;

            ThemeUtils.applyTheme(container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int size = result.size();
            // Captured before the loop, so children added in this pass are not counted again.
            int childCount = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View child;
                if (i < childCount) {
                    child = container.getChildAt(i);
                } else {
                    child = inflater.inflate(R.layout.item_gold_header, container, false);
                    container.addView(child);
                }
                ThemeUtils.applyTheme(child);
                TextView head = (TextView) child.findViewById(R.id.tv_stock);
                TextView text = (TextView) child.findViewById(R.id.tv_stock_info);
                TextView footer = (TextView)child.findViewById(R.id.tv_stock_value);
                StockInfo textInfo = (StockInfo) result.get(i);
                head.setText(textInfo.name);
                text.setText(textInfo.index);
                // The footer shows the index change and the percent separated by two spaces, for
                // example "12.5  0.8%".
                footer.setText(textInfo.change_index+"  "+ textInfo.change_percent);
                // Red only when change_index is above 0. Zero and negative changes are green; for
                // example, -0.5 gives green.
                ThemeUtils.setTextColor(head, 0 < textInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < textInfo.change_index ? R.color.red : R.color.green));
                ThemeUtils.setTextColor(text, 0 < textInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < textInfo.change_index ? R.color.red : R.color.green));
                ThemeUtils.setTextColor(footer, 0 < textInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < textInfo.change_index ? R.color.red : R.color.green));
                child.setOnClickListener(v -> openStockPage(textInfo, v));
            }
        }
    }

    /**
     * Opens the stock's URL in WebAdFragment with its name as the title.
     */
    private void openStockPage(StockInfo textInfo, View v) {
        Bundle intent = new Bundle();
        intent.putString("title", textInfo.name);
        intent.putString("url", textInfo.stock_url);
        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, intent);
    }

    static void logStockHeaderError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Same shape as loadStockHeader, with each entry read as a CarChannelInfo.
     */
    private void loadCarHeader(String headerInfo) {
        Observable.just(headerInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(ii -> JsonUtils.toList(headerInfo, CarChannelInfo.class))
                .subscribe(list -> bindCarHeader(list), HomeListFragment::logCarHeaderError);
    }

    /**
     * Reuses header children by position and inflates extra ones, setting each one's icon, name
     * and click target.
     */
    void bindCarHeader(ArrayList<CarChannelInfo> list) {
        if (list != null) {
            ViewGroup container = headerLayout;
            ThemeUtils.applyTheme(container);
            int childCount = container.getChildCount();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < list.size(); i++) {
                View child;
                if (i < childCount) {
                    child = container.getChildAt(i);
                } else {
                    child = inflater.inflate(R.layout.item_car_header, container, false);
                    container.addView(child);
                }
                ThemeUtils.applyTheme(child);
                CarChannelInfo carInfoTheme = list.get(i);
                ImageView imageTheme = (ImageView) child.findViewById(R.id.iv_header_icon);
                TextView textView = (TextView) child.findViewById(R.id.tv_header_text);
                ImageLoaderHelper.getInstance().displayDefaultImageAnimated(imageTheme, carInfoTheme.icon);
                textView.setText(carInfoTheme.name);
                child.setOnClickListener(v -> openCarPage(carInfoTheme, v));
            }
        }
    }

    private void openCarPage(CarChannelInfo carInfoTheme, View v) {
        Bundle intent = new Bundle();
        intent.putString("title", carInfoTheme.name);
        intent.putString("url", carInfoTheme.url);
        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, intent);
    }

    static void logCarHeaderError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Loads only when attached, the action is non-empty, and loaded is true. A pending delayed
     * load is cancelled first, so repeated calls leave one scheduled load. The last-article config
     * then schedules the real load 500 ms later.
     */
    private void loadArticles(String action) {
        // The special channel is marked loaded here, so it loads without waiting for onOperation.
        if (!TextUtils.isEmpty(action) && action.equals(SPECIAL_CHANNEL_ID)) {
            loaded = true;
        }

        if (getActivity() != null && !TextUtils.isEmpty(action) && loaded) {
            Loger.error("加载数据:" + name);
            if (delayedLoadRunnable != null) {
                listView.removeCallbacks(delayedLoadRunnable);
            }
            // Errors from reading the config are only logged; the list stays in its current state.
            ArticleUtils.loadLastArticleConfig(action).subscribe(result -> scheduleLastArticle(action, result),
                    HomeListFragment::logLastArticleError);
        }
    }

    /**
     * The runnable is stored so a later loadArticles or removeActionEvent can cancel it before it
     * runs.
     */
    void scheduleLastArticle(String action, LastArticleConfig result) {
        delayedLoadRunnable = () -> loadLastArticle(action, result);
        listView.postDelayed(delayedLoadRunnable, 500L);
    }

    /**
     * The first load needs a user id. Without one, an init listener is registered that re-enters
     * loadArticles once the id exists, and initialisation is started. With an id, the fetch starts
     * above the saved behot_time with page size 10.
     */
    private void loadLastArticle(String action, LastArticleConfig result) {
        // If user init fails, nothing is reloaded; onInitError is empty.
        if (TextUtils.isEmpty(App.getUid())) {
            UserServerUtils.addInitListener(new OnInitListener() {
                @Override
                public void onInit() {
                    loadArticles(action);
                }

                @Override
                public void onInitError(String message) {
                }
            });
            UserServerUtils.initUserId();
        } else {
            // maxTime -1 with a set minTime makes this behave like a pull-down from the last saved
            // article.
            fetchArticlesByTime(action, result.behot_time, -1L, result.oid, null, 10,
                    result.step);
        }
    }

    static void logLastArticleError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * -1 means "no bound" for both times. Both -1 is an initial load and shows the progress view.
     * A set maxTime is a pull-up and shows the footer. A set minTime is a pull-down. Online
     * requests go to the server; offline ones read the local table.
     */
    private void requestArticles(String action, long minTime, long maxTime, @Nullable String sinceid,
                                 @Nullable String maxid, int pageSize, int step) {
        // Only the initial load replaces the list with the progress view; pulls keep the list
        // visible.
        if (-1 == maxTime && -1 == minTime) {
            frameView.setProgressShown(true);
        }
        if (-1 != maxTime) {
            listView.setFooterShown(true);
        }
        // Recorded for refreshOnFirstLoad, which skips one automatic refresh after an initial
        // load.
        firstLoad = -1 == minTime && -1 == maxTime;
        if (RxHttp.checkNetWork()) {
            requestArticleList(action, minTime, maxTime, sinceid, maxid, step);
        } else {
            requestWithDefaults(action, minTime, maxTime, pageSize, sinceid, maxid, step);
        }
    }

    /**
     * Stores the step for the direction being loaded. The channel's cached time then decides in
     * onTimeReady whether to ask the server or only the local table.
     */
    private void fetchArticlesByTime(String action, long minTime, long maxTime,
                                     @Nullable String sinceid, @Nullable String maxid, int pageSize, int step) {
        // minTime wins when both are set, so the step is recorded as the pull-down step.
        if (-1 != minTime) {
            pullDownStep = step;
        } else if (-1 != maxTime) {
            pullUpStep = step;
        }

        ArticleUtils.loadChannelTime(action).subscribe(time -> onTimeReady(action, minTime, maxTime, sinceid, maxid, step, pageSize, time), HomeListFragment::logArticleError);
    }

    void onTimeReady(String action, long minTime, long maxTime, @Nullable String sinceid, @Nullable String maxid, int pageSize, int step, Long time) {
        if (getActivity() != null) {
            // The server is asked only when the cache has expired and the network is up. Otherwise
            // the local table is read.
            if (ArticleUtils.isCacheExpired(name, time)) {
                if (RxHttp.checkNetWork()) {
                    requestArticleList(action, minTime, maxTime, sinceid, maxid, pageSize);
                } else {
                    requestWithDefaults(action, minTime, maxTime, step, sinceid, maxid, pageSize);
                }

            } else {
                requestWithDefaults(action, minTime, maxTime, step, sinceid, maxid, pageSize);
            }
        }
    }

    static void logArticleError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Reads one page of stored articles for this channel, newest first. Pull-down reads rows newer
     * than minTime, pull-up reads rows older than maxTime, and the initial load reads the newest
     * rows. Pull-down and pull-up need an adapter; without one, the initial branch runs instead.
     */
    private void queryLocalArticles(String action, long minTime, long maxTime, int pageSize,
                                    String sinceid, String maxid, int step, boolean prepend, String dismissIds) {
        Loger.error("从本地获取数据：Id:" + action + "minTime:" + minTime + " maxTime:" + maxTime
                + " sinceid:" + sinceid + " maxid:" + maxid + "缓存文章:" + pageSize + "条，step：" + step);
        // dismissIds lists ids the caller does not want read back. Only pull-down and the initial
        // read exclude them.
        if (-1 != minTime && adapter != null) {
            // The ids are inserted as escaped SQL literals, because one ? placeholder binds only
            // one value.
            String whereClause = "a=? and behot_time>? " + (TextUtils.isEmpty(dismissIds)
                    ? "" : "and id not in(" + toSqlLiteralList(dismissIds) + ")");
            String whereArgs = String.valueOf(minTime);
            String orderBy = "behot_time DESC limit " + pageSize + " offset 0";
            saveArticles(action, minTime, maxTime, whereClause, whereArgs,
                    orderBy, sinceid, maxid, step, prepend);

            Loger.recordVerbose(this, "下拉刷新列表");

        } else if (-1 != maxTime && adapter != null) {
            Loger.recordVerbose(this, "上拉加载列表");
            // 上拉加载-->需要加载比maxtime还小的数据
            saveArticles(action, minTime, maxTime, "a=? and behot_time<?", String.valueOf(maxTime),
                    "behot_time DESC limit " + pageSize + " offset 0", sinceid, maxid, step, prepend);

        } else {
            Loger.recordVerbose(this, "初始化刷新加载列表");
            // saveArticles always binds two arguments, {action, whereArgs}. With action passed as
            // whereArgs, the repeated "a=?" keeps the placeholder count at two while filtering
            // only by channel.
            String whereClause = "a=? and a=? " + (TextUtils.isEmpty(dismissIds)
                    ? "" : "and id not in(" + toSqlLiteralList(dismissIds) + ")");
            String orderBy = "behot_time DESC limit " + pageSize + " offset 0";
            saveArticles(action, minTime, maxTime, whereClause, action,
                    orderBy, sinceid, maxid, step, prepend);
        }
    }

    /**
     * Turns a comma-separated id list into quoted SQL literals. For example, "a1,b2" becomes
     * 'a1','b2', and a quote inside an id is doubled by sqlEscapeString.
     */
    private static String toSqlLiteralList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(id));
        }
        return sb.toString();
    }

    /**
     * Local-only read with no ids excluded and no update prompt, since prepend is false.
     */
    private void requestWithDefaults(String action, long minTime, long maxTime,
                                     int pageSize, String sinceid, String maxid, int step) {
        queryLocalArticles(action, minTime, maxTime, pageSize, sinceid, maxid, step,
                false, null);
    }

    /**
     * firstTime is false only for a pull-up, where mintime is -1 and maxtime is set. Examples:
     * (-1, 900) gives false; (-1, -1) and (500, -1) give true. The direction flag, 0 for newer and
     * 1 for older, picks which time and id are sent.
     */
    private void requestArticleList(String action, long mintime, long maxtime,
                                    @Nullable String sinceid, @Nullable String maxid, int pageSize) {
        // 上拉加载更多时为false
        boolean firstTime = !(-1 == mintime && (-1 != maxtime || -1 != mintime));
        String catid;
        String channelId;
        // Video channel ids carry an offset. For example, action "10005" sends category "5", with
        // the special id as the channel.
        if (video) {
            catid = "" + (CtHelper.toInt(action) - 10000);
            channelId = SPECIAL_CHANNEL_ID;
        } else {
            catid = SPECIAL_CHANNEL_ID;
            channelId = action;
        }
        // Responses go to onArticleListLoaded and failures to onArticleListError, which falls back
        // to the local table.
        RxHttp.callItems(this, "new_article_list",
                Article.class,
                (list, cached, params) -> onArticleListLoaded(mintime, maxtime, action, firstTime, sinceid, maxid, pageSize, list, cached, params),
                (netError, e) -> onArticleListError(action, mintime, maxtime, sinceid, maxid, pageSize, netError, e),
                channelId, firstTime ? 0 : 1,
                firstTime ? mintime : maxtime, firstTime ? sinceid : maxid, pageSize, catid);
    }

    /**
     * Records the returned step for the request direction and feeds the banners into the header.
     * The articles are then stored and read back through onLocalIdsLoaded, which drives what is
     * shown.
     */
    void onArticleListLoaded(long minTime, long maxTime, String action, boolean firstTime, String sinceid,
                                     String maxid, int step, ArrayList<Article> list, Boolean cached, Map params) {
        String banners = (String) params.get("banners");
        // The step arrives as a string parameter and is converted with JsonUtils.toInt.
        int newStep = JsonUtils.toInt((String) params.get("step"));
        // Same direction rule as fetchArticlesByTime: a set minTime is a pull-down, a set maxTime
        // is a pull-up.
        if (-1 != minTime) {
            pullDownStep = newStep;
            Loger.error(this, "下拉记录step:" + newStep);
        } else if (-1 != maxTime) {
            pullUpStep = newStep;
            Loger.error(this, "上拉记录step:" + newStep);
        }
        // Runs for every channel, so the home channel's header view is created here from server
        // banners.
        parseHeaderJson(banners);
        // Rows are stamped with the channel and their times are normalized before saving. Existing
        // ids are looked up only for a refresh of a shown list (a first load shows the channel's
        // newest rows, cached or not), and that count and id list then drive the local query in
        // onLocalIdsLoaded.
        DbHelper.bulkInsertWithCount(MyTable.URI_HOTSPOT, () -> markArticles(list, action),
                firstTime && adapter != null ? (() -> queryExistingIds(list)) : null)
                .subscribe(pair -> onLocalIdsLoaded(action, minTime, maxTime, sinceid, maxid, step, list, (Pair) pair));
        BusProvider.post(new ListLoadCompleteEvent());
    }

    /**
     * The pair's count becomes the row limit of the local query, and its comma-separated ids are
     * excluded. prepend is true, so an update prompt follows. Cache for this channel older than
     * the fetched list is then cleared.
     */
    private void onLocalIdsLoaded(String action, long minTime, long maxTime, String sinceid, String maxid, int step,
                                  ArrayList<Article> list, Pair pair) {
        queryLocalArticles(action, minTime, maxTime, (Integer) pair.first, sinceid, maxid, step, true,
                (String) pair.second);
        ArticleUtils.clearExpiredCache(list, action);
    }

    /**
     * Any failure falls back to a local read with page size 10, so the list still shows cached
     * rows when offline.
     */
    void onArticleListError(String action, long mintime, long maxtime, String sinceid, String maxid, int pageSize, boolean firstTime, HttpException e) {
        requestWithDefaults(action, mintime, maxtime, 10, sinceid, maxid, pageSize);
    }

    /**
     * Despite its name, this reads rows: a local query whose result goes to handleArticleList. An
     * empty whereArgs skips the query, and no callback runs.
     */
    private void saveArticles(String action, long minTime, long maxTime, String whereClause,
                              String whereArgs, String orderBy, String sinceid, String maxid, int step, boolean prepend) {
        // whereArgs carries the time bound, or the action for the initial read, as the second
        // bound value.
        if (!TextUtils.isEmpty(whereArgs)) {
            DbHelper.loadList(new Article(), whereClause,
                    new String[]{action, whereArgs}, orderBy,
                    (existingArticles) ->
                            handleArticleList(prepend, minTime, maxTime, action, sinceid, maxid, step, existingArticles));
        }
    }

    /**
     * A non-empty result builds the adapter on first load or extends the list otherwise. An empty
     * result handles each case: pull-up hides the footer or offers a retry, and an empty first
     * load retries, shows the empty view or waits for the network. Empty results always complete
     * the refresh, count an attempt and post ListLoadCompleteEvent.
     */
    void handleArticleList(boolean prepend, long minTime, long maxTime, String action, @Nullable String sinceid, @Nullable String maxid, int pageSize, ArrayList<Article> articleList) {
        // Non-empty results return early from this method. The attempt counter and completion
        // happen later in setupAdapter or onMoreLoaded.
        if (articleList != null && articleList.size() > 0) {
            Loger.recordVerbose(this, "加载内容_loadMoreData");
            // No adapter means this is the first page, so the adapter is built from it.
            if (adapter == null) {
                processArticles(articleList, prepend);
            } else {
                showArticles(minTime, maxTime, articleList, action, prepend);
            }
        } else {
            // This reduces to "pull-up": minTime is -1 and maxTime is set.
            if (-1 == minTime && (-1 != maxTime || -1 != minTime)) {
                // 无法加载更多的提示
                if (RxHttp.checkNetWork()) {

                    // Online with no older rows, the footer is hidden because there is nothing
                    // more to load.
                    listView.setFooterShown(false);
                } else {
                    // Offline, the footer's retry action re-runs the same pull-up request.
                    listView.setFooterTryListener(() -> retryLoadMore(action, minTime, maxTime, sinceid, maxid, pageSize));
                }
            } else {
                // 0条时,走网络失败的判定
                if (adapter == null) {
                    // An empty first load with the network up is a server-side empty result.
                    // Without network, the frame's retry action re-runs the load.
                    if (RxHttp.checkNetWork()) {
                        // 出现错误,无数据,为首页默认推荐显示默认提示和重试,例外的显示空数据
                        if (CHANNEL_HOME.equals(action)) {
                            // Home gets automatic retries first (see loadAttempts). Other channels
                            // show the empty view at once.
                            if (canRetry()) {
                                requestArticles(action, minTime, maxTime, sinceid, maxid, 10, pageSize);
                            } else {
                                // The counter resets so a manual retry from the empty view gets
                                // the automatic retries again.
                                loadAttempts = 0;
                                frameView.setEmptyShown(true);
                                frameView.setEmptyListener(new OnDelayedClickListener(
                                        v -> onErrorRetryClick(v, action, minTime, maxTime, sinceid, maxid, pageSize)));
                            }
                        } else {
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new OnDelayedClickListener(
                                    v -> onEmptyRetryClick(v, action, minTime, maxTime, sinceid, maxid, pageSize)));
                        }
                    } else {
                        // Offline with nothing shown, the frame view's repeat action re-runs the
                        // initial request.
                        frameView.setRepeatRunnable(() -> requestArticles(action, minTime, maxTime, sinceid, maxid, 10, pageSize));
                    }

                } else {
                    // An empty pull-down on an existing list only shows a prompt: no network, or
                    // no new items.
                    if (!RxHttp.checkNetWork()) {
                        PromptUtils.showCroutonInGroup(getActivity(),
                                App.getStr(R.string.no_network_info), toastContainer);
                    } else {
                        PromptUtils.showCroutonInGroup(getActivity(),
                                App.getStr(R.string.update_no_item), toastContainer);
                    }
                }
                // Runs for every empty first load or pull-down, whatever the prompt.
                ArticleUtils.removeChannelTimeAsync(action);
            }
            // Stops the pull indicator in all empty cases; the non-empty paths stop it themselves.
            listView.onRefreshComplete();
            // Incremented after the retry decision, so the first two empty results still pass
            // canRetry with maxAttempts 1.
            loadAttempts++;
            BusProvider.post(new ListLoadCompleteEvent());
        }

    }

    /**
     * Both retry handlers repeat the same request with page size 10; the tapped view is not used.
     */
    private void onEmptyRetryClick(View view, String action, long minTime, long maxTime, @Nullable String sinceid, @Nullable String maxid, int pageSize) {
        requestArticles(action, minTime, maxTime, sinceid, maxid, 10, pageSize);
    }


    private void onErrorRetryClick(View view, String action, long minTime, long maxTime, @Nullable String sinceid, @Nullable String maxid, int pageSize) {
        requestArticles(action, minTime, maxTime, sinceid, maxid, 10, pageSize);
    }

    private void retryLoadMore(String action, long mintime, long maxtime, @Nullable String sinceid, @Nullable String maxid, int pageSize) {
        requestArticles(action, mintime, maxtime, sinceid, maxid, 10, pageSize);
    }

    /**
     * Pull-up asks for rows older than the last shown one. If the oldest behot_time equals the
     * previous pull-up's, the pull only completes. For example, pulling twice at 1500 sends one
     * request. Without a list, the indicator is stopped on the next frame.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (adapter != null) {
            // A value of 0 or less never matches the guard, so such a list always requests again.
            long maxtime = adapter.getLastBehotTime();

            Loger.error("上拉加载更多列表:" + maxtime);
            // 没有办法判定总条数,如果有缓存,maxTime为缓存的后缀值, 相同则不在刷新
            if (maxtime > 0 && maxtime == lastRefreshTime) {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            } else {
                // Stored before the request, so a second pull during the same request is also
                // blocked.
                lastRefreshTime = maxtime;
                Loger.recordVerbose(this, "上拉加载更多列表");
                // The last row's oid is sent as the upper id bound, together with the last pull-up
                // step.
                requestArticles(action, -1L, maxtime, null, adapter.getLastOid(), PAGE_SIZE, pullUpStep);
            }

        } else {
            if (listView != null) {
                // Posted rather than called directly, so the stop happens after the pull framework
                // finishes its own state change.
                listView.post(this::stopRefresh);
            }
        }
    }

    void stopRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Pull-down asks for rows newer than the first shown one. refreshType picks where the marker
     * row goes: the top for none or 4, the first visible row for MODE_FIRST, no marker for
     * MODE_PULL_UP. Without network or a list, a no-network prompt follows after 300 ms.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (RxHttp.checkNetWork() && adapter != null) {
            // Case 4 has no named constant and is handled like MODE_NONE.
            switch (refreshType) {
                case MODE_NONE:
                case 4:
                    refreshPosition = 0;
                    // 去顶
                    break;
                case MODE_FIRST:
                    // The list position counts header views and the adapter index does not, so
                    // headers are subtracted. For example, the 5th visible row with 1 header gives
                    // index 4.
                    refreshPosition = listView.getRefreshableView().getFirstVisiblePosition() - listView.getRefreshableView().getHeaderViewsCount();
                    break;
                case MODE_PULL_UP:
                    refreshPosition = -1;
                    break;
                default:
                    break;
            }
            // Reset before the request, so only this refresh uses the chosen mode.
            refreshType = MODE_NONE;
            // The first row's oid is sent as the lower id bound, together with the last pull-down
            // step.
            requestArticles(action, adapter.getFirstBehotTime(), -1L, adapter.getFirstOid(), null, PAGE_SIZE, pullDownStep);
            Loger.info(this, "下拉刷新列表");
            UMUtils.onEvent("home_refresh");
            NetHelper.articleTop();
        } else {
            if (listView != null) {
                // Delayed so the prompt and onRefreshComplete run after the pull gesture has
                // settled.
                listView.postDelayed(this::onNetworkError, 300L);
            }

        }
    }

    /**
     * Clears the channel time, shows the no-network prompt and stops the indicator.
     */
    void onNetworkError() {
        ArticleUtils.removeChannelTimeAsync(action);
        PromptUtils.showCroutonInGroup(getActivity(),
                App.getStr(R.string.no_network_info), toastContainer);
        listView.onRefreshComplete();
    }

    /**
     * Prepares the rows through ArticleUtils.initArticles, which reports the rows to show and
     * whether ads are already included.
     */
    private void showArticles(long minTime, long maxTime, ArrayList<Article> articleList,
                              String action, boolean prepend) {
        ArticleUtils.initArticles(articleList, (truncated, adLoaded) ->
                onMoreLoaded(minTime, maxTime, action, prepend, articleList, truncated, adLoaded));
    }

    /**
     * Pull-down (firstTime true) removes old marker rows, inserts new ones at refreshPosition,
     * pins the top article and prepends the rows. Pull-up appends them. Ads are then placed after
     * a delay. An empty batch shows a prompt for a pull-down and only logs for a pull-up. The
     * indicator always stops at the end.
     */
    void onMoreLoaded(long minTime, long maxTime, String action, boolean prepend, ArrayList<Article> articleList, ArrayList<Article> truncated, boolean adLoaded) {
        // 上拉加载更多时为false
        boolean firstTime = !(-1 == minTime && (-1 != maxTime || -1 != minTime));
        // truncated is the prepared list from initArticles; a null list is treated as zero rows.
        int truncatedSize = truncated != null ? truncated.size() : 0;
        if (truncatedSize > 0) {
            if (adapter != null) {
                int oldCount = adapter.getCount();
                // Same rule as requestArticleList: only a pull-up is not firstTime.
                if (firstTime) {
                    if (adapter == null) {
                        return;
                    }
                    ArrayList<Article> dataItems = adapter.getItems();

                    // Markers are removed by identity, so only the rows this fragment inserted go.
                    if (topArticle != null) {
                        dataItems.remove(topArticle);
                    }
                    if (extraArticle != null) {
                        dataItems.remove(extraArticle);
                    }
                    // -1 skips markers; this happens for the automatic refresh, which sets
                    // MODE_PULL_UP.
                    if (refreshPosition >= 0) {
                        topArticle = new Article(9);
                        // This edits the adapter's list directly. The rows prepended next shift
                        // the marker down to sit right after the new rows.
                        dataItems.add(refreshPosition, topArticle);
                        // Read as the string stored under preference key 99; only "1" on the home
                        // channel adds the extra row.
                        if (StringUtils.isEqual("1", PrefernceUtils
                                .getString2(99)) && CHANNEL_HOME.equals(action)) {
                            // Inserted at the same index, so the extra row ends up just above the
                            // marker row.
                            extraArticle = new Article(12);
                            dataItems.add(refreshPosition, extraArticle);
                        }
                    }

                    // Runs before prepend so the pinned article lands first in the new rows and
                    // any older copy is removed from the list.
                    pinTopArticle(truncated);
                    adapter.prependItems(truncated);

                    ArticleUtils.removeChannelTimeAsync(action);
                    if (prepend) {
                        PromptUtils.showCroutonInGroup(getActivity(),
                                App.getStr(R.string.update_item, truncatedSize), toastContainer);
                    }
                } else {
                    // Pull-up rows go at the end without markers or prompt.
                    adapter.appendItems(truncated);
                    Loger.info("addFootData");
                }
                // oldCount is taken before rows were added. The delay is 350 ms for a pull-down
                // and none for a pull-up.
                listView.postDelayed(() -> loadAdsForPage(adLoaded, truncatedSize, action, firstTime, oldCount), firstTime ? 350L : 0L);
            }
        } else {
            // 返回错误
            if (adapter != null) {
                // A pull-up with nothing new only logs; the footer stays as it was.
                if (!firstTime) {
                    Loger.info("加载更多数据时,无数据:" + articleList.size());
                } else {
                    ArticleUtils.removeChannelTimeAsync(action);
                    if (prepend) {
                        PromptUtils.showCroutonInGroup(getActivity(),
                                App.getStr(R.string.update_no_item), toastContainer);
                    }
                }
            }
        }
        listView.onRefreshComplete();
    }

    /**
     * If the batch did not already carry ads, asks AdUtils for placements over the given count and
     * hands them to insertAds. refreshRequested is cleared in every case, allowing the next
     * automatic refresh.
     */
    private void loadAdsForPage(boolean adLoaded, int adIndex, String action, boolean prepend, int truncatedSize) {
        // adLoaded from initArticles means ads were already placed, so no placements are
        // requested.
        if (!adLoaded) {
            if (adapter != null && !adapter.isEmpty()) {
                AdUtils.showBatchAd(adIndex, action, adExpends, name,
                        list -> insertAds(adIndex, prepend, truncatedSize, list));
            }
        }
        refreshRequested = false;
    }

    /**
     * Walks placement pairs of (position, ad). It stops at the first pair whose position is past
     * adIndex, and later pairs are not checked. A row must already exist at the target index, or
     * the ad is skipped.
     */
    private void insertAds(int adIndex, boolean prepend, int truncatedSize,
                           @Nullable List<Pair<Integer, AdExpend>> adList) {
        if (adapter != null) {
            for (Pair<Integer, AdExpend> i : adList) {
                // Positions equal to adIndex are still accepted; insertAdItem then checks the
                // index against the adapter count.
                if (i.first <= adIndex) {
                    int index;
                    // With prepend, positions count from the top. Otherwise they are offset by
                    // truncatedSize; for example, size 20 and position 3 give index 23.
                    if (prepend) {
                        index = i.first;
                    } else {
                        // 首次加载的列表,提前插入的广告位置,需要累计计算
                        index = truncatedSize + i.first;
                    }
                    // 索引位置即表示当前显示点
                    Article currentItem = adapter.getItem(index);
                    // A missing row at the target index means the list is shorter than the
                    // placement, so the ad is skipped.
                    if (currentItem != null) {
                        insertAdItem(index, i.second);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * First-page path: prepares the rows, then builds the adapter in setupAdapter.
     */
    private void processArticles(ArrayList<Article> articleList, boolean prepend) {
        ArticleUtils.initArticles(articleList, (truncated, adLoaded) ->
                setupAdapter(prepend, truncated, adLoaded));
    }

    /**
     * Home only. A cached top article that passes the validity check is stamped with this channel,
     * a pin label, a normalized time and its item type, then put first in truncated. Shown rows
     * with the same id, or the same non-empty special_id, are removed from the adapter.
     */
    private void pinTopArticle(ArrayList<Article> truncated) {
        if (CHANNEL_HOME.equals(action)) {
            // Taken from SPHelper's cache. A null value or an invalid article leaves the list
            // unchanged.
            Article disTopArticle = SPHelper.getCachedArticle();
            if (disTopArticle != null && ArticleUtils
                    .isArticleValid(disTopArticle)) {
                int itemType = ArticleUtils.getItemType(disTopArticle);
                // Stamped with the channel so it matches the rows it is shown with.
                disTopArticle.a = action;
                disTopArticle.catname = "置顶";
                disTopArticle.behot_time = DateUtils.normalizeMillisClamped(disTopArticle.behot_time);
                disTopArticle.item_type = itemType;
                disTopArticle.change_type = itemType;
                // 重复了需要从适配器中去掉
                truncated.add(0, disTopArticle);
                // On the first page the adapter is still null here, so there are no shown rows to
                // check.
                if (adapter != null) {
                    ArrayList<Article> items = adapter.getItems();
                    // Both the id and the special_id must be non-empty before they are compared,
                    // so blank values never count as duplicates.
                    for (int i = 0; i < items.size(); i++) {
                        if (!TextUtils.isEmpty(disTopArticle.id)
                                && disTopArticle.id.equals(items.get(i).id)) {
                            adapter.removeItemAt(i);
                        } else if (!TextUtils.isEmpty(disTopArticle.special_id) && !TextUtils
                                .isEmpty(items
                                        .get(i).special_id)
                                && disTopArticle.special_id.equals(items.get(i).special_id)) {
                            adapter.removeItemAt(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads a top article from the JSON string under preference key 110. An empty string gives
     * null.
     */
    private Article loadCachedTopArticle() {
        Article disTopArticle = null;
        String disTopJson = PrefernceUtils.getString2(110);
        if (!TextUtils.isEmpty(disTopJson)) {
            disTopArticle = JsonUtils.fromJson(disTopJson, Article.class);
        }
        return disTopArticle;
    }

    /**
     * Builds the list for the first page. It pins the top article, creates and attaches the
     * adapter, places ads, wires dismiss, refresh and click handling, and shows the list. It then
     * starts layout tracking and the hyperlink header reload, shows the update prompt and posts
     * ListLoadCompleteEvent. It returns at once if the fragment is detached.
     */
    void setupAdapter(boolean prepend, ArrayList<Article> truncated, boolean adLoaded) {
        if (getActivity() == null) {
            return;
        }

        // Wraps the list view for swipe dismissal. Its dismiss callback, set below, goes to
        // dismissItem with the row position.
        DismissListView dismissListView = new DismissListView(listView.getRefreshableView());


        Loger.recordVerbose(this, "设置数据,使用广告");
        // 置顶
        pinTopArticle(truncated);
        // 数量
        int truncatedSize = 0;
        // truncated may be null or empty; the count then stays 0 and the prompt below reports no
        // new items.
        if (truncated != null && truncated.size() > 0) {
            truncatedSize = truncated.size();
        }
        // From here on, adapter is non-null, so later loads take the showArticles path instead of
        // this one.
        adapter = new HomeListAdapter(getActivity(), truncated, listSource, HomeListAdapter.LIST_TYPE_HOME, action, listView.getRefreshableView());
        // 是否为视频模式
        adapter.setListVideoMode(video);
        adapter.refreshTextSize();
        // Attaching the adapter before placing ads lets insertAdItem check positions against the
        // real row count.
        listView.setAdapter(adapter);
        // 有数据后即可上拉加载更多, 加载不到更早的文章时隐藏footer
        listView.setFooterShown(true);
        // Delayed so the guide shows after the list has been laid out.
        listView.postDelayed(this::showGuide, 500L);
        // Placements cover the whole first page. Each is checked with addAdPairs before it is
        // inserted.
        if (!adLoaded) {
            if (adapter != null && !adapter.isEmpty()) {
                AdUtils.showBatchAd(adapter.getCount(), action, adExpends, name, this::addAdPairs);
            }
        }

        // Dismissed rows are deleted from storage, so they do not come back from the cache.
        dismissListView.setOnDismissListener(this::dismissItem);
        // 设置刷新回调
        adapter.setOnRefreshListener(this::onRefreshRequested);
        // Routes a row tap by the first matching rule. ctype 2 opens the URL in a web view. A
        // special_id opens the special list. item_type 10 opens interest selection. Ad types 2,
        // 13, 14 and the feed type handle the ad click. article_type 3 opens a web view, 0 or 2
        // opens the article screen, and anything else opens the ad web page.
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {

            @Override
            public void onArticleOpen(View v, Article item) {
                // Checked before the item types, so a ctype 2 row opens its URL even if it is also
                // an ad type.
                if (item.ctype == 2) {
                    if (!TextUtils.isEmpty(item.url)) {
                        UMUtils.onEvent("home_read");
                        Bundle intent = new Bundle();
                        intent.putString("title", item.title);
                        intent.putString("url", item.url);
                        MoreActivity.startWithFragmentClass((Activity) getActivity(),
                                WebViewFragment.class, intent);
                    }
                } else if (!TextUtils.isEmpty(item.special_id)) {
                    MoreActivity.startWithFragment(getActivity(),
                            SpecialListFragment.newInstance(action, name, item.special_id));
                } else if (10 == item.item_type) {
                    // 标签选择稿件
                    MoreActivity.startWithFragmentClass((Activity) getActivity(),
                            InterestFragment.class, null);
                } else if (2 == item.item_type || 13 == item.item_type
                        || FEED_LAYOUT_TYPE == item.item_type || 14 == item.item_type) {
                    // Rows with an ad item type but no ad data stop here and nothing opens.
                    if (item.nativeResponse != null && item.adExpend != null) {
                        if (item.adExpend.nativeResponse != null) {
                            item.nativeResponse.handleClick(v);
                            ServerUtils.reportBaiduAdCensus(2, action);
                            ServerUtils.collectAdEvent(CHANNEL_HOME.equals(action) ? 2 : 3, "click", 2, 0);
                            UMUtils.onEvent("home_ad");
                        } else if (item.adExpend.localAd != null) {
                            // Server ads count a click locally. Only non-download ads with a wap
                            // URL open a page.
                            LocalAd ad = item.adExpend.localAd;
                            if (ad != null) {
                                item.adExpend.click++;
                                if (!ad.isDownloadApp && !TextUtils.isEmpty(ad
                                        .wapUrl)) {
                                    MyFragment.startWebFragment(getActivity(), ad.title, ad.wapUrl);
                                }
                            }
                        }
                    }

                } else if (3 == item.article_type) {
                    if (!TextUtils.isEmpty(item.url)) {
                        UMUtils.onEvent("home_read");
                        Bundle intent = new Bundle();
                        intent.putString("title", item.title);
                        intent.putString("url", item.url);
                        MoreActivity.startWithFragmentClass((Activity) getActivity(),
                                WebViewFragment.class, intent);
                    }
                } else if (0 == item.article_type || 2 == item.article_type) {
                    // Marks the article with this list's source and channel before it is passed to
                    // the article screen.
                    Bundle bundle = new Bundle();
                    item.from = listSource;
                    item.catid = action;
                    bundle.putLong("time", System.currentTimeMillis());
                    bundle.putParcelable("item", item);
                    // 是否首页进入的标签
                    bundle.putString("article_look_from", CHANNEL_HOME.equals(action) ? "home" : "cat");
                    // Launched with request code 1, so the result comes back to this fragment.
                    WebViewActivity.launchForResult(HomeListFragment.this, getActivity(), bundle, 1);
                } else {
                    // Fallback for every other row: opens the URL with its thumbnail and reports
                    // an ad click with the row's ad id.
                    Bundle intent = new Bundle();
                    intent.putString("title", item.title);
                    intent.putString("url", item.url);
                    intent.putString("webview_thumb", item.thumb);
                    MoreActivity.startWithFragmentClass((Activity) getActivity(),
                            WebAdFragment.class, intent);
                    // The first event argument is 2 on the home channel and 3 elsewhere, the same
                    // rule used for native ad clicks.
                    ServerUtils.collectAdEvent(CHANNEL_HOME.equals(action) ? 2 : 3, "click", 1, item.ad_id);
                }
            }

            @Override
            public void onArticleDislike(View v, int position, Article item) {
                // Dislike passes through the same dismiss wrapper, so the row's swipe handling and
                // the dislike share it.
                ArticleUtils.dislikeItem(dismissListView, v, position, item.id);
            }

            @Override
            public void onSearchWord(View v, String word) {
                Bundle intent = new Bundle();
                intent.putString("word", word);
                MoreActivity.startWithFragmentClass((Activity) getActivity(),
                        ComprehensiveSearchFragment.class, intent);
            }
        });
        // Switches the frame from progress to the list, only after the adapter and listeners are
        // in place.
        frameView.setContainerShown(true);
        listView.onRefreshComplete();

        // 添加统计埋点
        ConfigManager.getInstance().getLayoutInfo(this, new Action1<LayoutInfo>() {
            @Override
            public void call(LayoutInfo layoutInfo) {
                trackLayout(layoutInfo);
            }

            private void trackLayout(LayoutInfo layoutInfo) {
                // Records an "OP" action named after the layout and the channel, only when the
                // layout config is enabled.
                if (layoutInfo.enabled) {
                    UserActionManager.getInstance().addAction("OP", layoutInfo.layoutName + "_" + action,
                            App.getUseTimeMillis());
                }
            }
        });

        // Once the list exists, the hyperlink channel rebuilds its header from the stored config.
        if (CHANNEL_HYPERLINK.equals(action)) {
            DbHelper.queryConfig("hyperlinks").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::reloadHeader);
        }
        // The prompt shows only for a prepend: the new item count when there are rows, or no new
        // items when the page was empty.
        if (truncatedSize > 0) {
            if (prepend) {
                PromptUtils.showCroutonInGroup(getActivity(),
                        App.getStr(R.string.update_item, truncatedSize), toastContainer);
            }

        } else {
            if (prepend) {
                PromptUtils.showCroutonInGroup(getActivity(),
                        App.getStr(R.string.update_no_item), toastContainer);
            }

        }
        // The channel time is cleared and the load-complete event posted after every first page,
        // empty or not.
        ArticleUtils.removeChannelTimeAsync(action);
        BusProvider.post(new ListLoadCompleteEvent());
    }


    /**
     * @Description 新手引导
     */
    void showGuide() {
        //检查注册引导标志位
        if (!App.isLogin() && PrefernceUtils.getInt(70) == 1) {
            // When not logged in and preference 70 is 1, the register guide opens unless
            // ActionManager has task 3; either way the normal guide is skipped.
            if (!ActionManager.getInstance().hasTask(3)) {
                startActivity(new Intent(getActivity(), RegisterGuideActivity.class));
            }
            return;
        }
        GuideManager.getInstance().showGuide(HomeListFragment.this, getActivity());
    }


    /**
     * For each placement, checks the current rows for an existing ad and inserts only when none is
     * found.
     */
    private void addAdPairs(List<Pair<Integer, AdExpend>> list) {
        if (adapter != null) {
            for (Pair<Integer, AdExpend> i : list) {
                AdUtils.checkHasAd(adapter.getItems(), (hasAd) -> onAdPairInserted(i, hasAd));
            }
        }
    }

    /**
     * Inserts at the placement's own position; insertAdItem ignores positions past the row count.
     */
    private void onAdPairInserted(Pair<Integer, AdExpend> i, Boolean hasAd) {
        if (!hasAd) {
            insertAdItem(i.first, i.second);
        }
    }

    /**
     * Reads the row before removing it, then deletes the stored copy off the main thread.
     */
    void dismissItem(int position) {
        ToastUtils.showToast(R.string.dismiss_info);
        Article article = adapter.getItem(position);
        // The article is captured first because removeItemAt shifts the positions.
        RunUtils.runAsync(() -> deleteArticle(article));
        adapter.removeItemAt(position);
    }

    /**
     * Deletes by channel and id, so the same article cached under another channel stays.
     */
    private void deleteArticle(Article toDelete) {
        if (toDelete != null)
            App.getAppContext().getContentResolver().delete(MyTable.URI_HOTSPOT,
                    "a=? and id=?",
                    new String[]{action, toDelete.id});
    }


    /**
     * Called by the adapter's refresh row. MODE_PULL_DOWN matches no case in onPullDownToRefresh,
     * so the marker goes to the last used position.
     */
    void onRefreshRequested() {
        refreshType = MODE_PULL_DOWN;
        listView.setRefreshing(true);
    }


    /**
     * Rebuilds the header from a stored config string.
     */
    void reloadHeader(String value) {
        parseHeaderJson(value);
    }


    /**
     * Drops the header so the next view rebuilds it, and cancels the refresh and auto-repaint
     * callbacks. The adapter is released and nulled, so later callbacks see no list.
     */
    @Override
    public void onDestroyView() {
        headerLayout = null;
        // Both callbacks were posted on listView, so they are removed from it before the view goes
        // away.
        removeRunnables(delayedRefreshRunnable, autoRefreshRunnable);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Released after a final repaint, then nulled so no callback uses the released
            // adapter.
            adapter.release();
            adapter = null;
        }

        super.onDestroyView();
    }

    /**
     * Removes each given callback from the list view. Nothing happens if the view is gone.
     */
    private void removeRunnables(Runnable... runnables) {
        if (listView != null) {
            Loger.recordVerbose(this, "移除事件体" + name + " 时间:" + System.currentTimeMillis());
            if (runnables != null) {
                for (int i = 0; i < runnables.length; i++) {
                    listView.removeCallbacks(runnables[i]);
                }
            }
        }
    }

    /**
     * Leaving the host clears loaded, so the channel must be entered again through onOperation
     * before it loads.
     */
    @Override
    public void onDetach() {
        loaded = false;
        super.onDetach();
    }

    /**
     * Handles the frame view's empty state and the reference image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_container:// 重试
                frameView.setProgressShown(true);
                loadArticles(action);
                break;
            // Refreshes with the marker placed at the first visible row.
            case R.id.fv_home_reference:
                refreshType = MODE_FIRST;
                listView.setRefreshing(true);
                break;
            default:
                break;
        }
    }


    /**
     * True while the number of recorded empty results is at most maxAttempts.
     */
    private boolean canRetry() {
        return loadAttempts <= maxAttempts;
    }

    // 回调函数
    @Override
    public void onOperation(int what, Bundle args) {
        // Operation codes from the host. 2 reacts to a network change and then falls through into
        // 1. 1 enters a channel: the first load or an expiry check. 3 scrolls to the top and
        // refreshes. 4 refreshes with the marker at the first visible row.
        switch (what) {
            // With no list yet, loaded is cleared so that case 1 below starts a full first load.
            case 2:
                if (adapter == null) {
                    loaded = false;
                }
                Loger.info("网络变化,重置ListView状态");
                if (listView != null && RxHttp.checkNetWork()) {
                    listView.post(this::showFooterAndStop);
                }
            // Reached directly and from case 2. Both ignore calls whose id is not this channel.
            case 1:
                if (args != null) {
                    String name = args.getString("name");
                    String id = args.getString("id");
                    // Other channels' operations return here, so one broadcast reaches every
                    // channel fragment safely.
                    if (action == null || !action.equals(id)) {
                        return;
                    }
                    Loger.recordVerbose(this, "进入分栏:" + name);
                    // The first entry loads the header and articles; later entries only refresh if
                    // the cache has expired.
                    if (!loaded) {
                        Loger.recordVerbose(this, "初始化列表:" + name);
                        loaded = true;
                        loadHeaderChannels();
                        loadArticles(action);
                    } else {
                        refreshLocalList();
                    }
                }
                break;
            // Matches against the original argument. It calls getArguments directly, so it needs
            // arguments to exist.
            case 3:
                if (args != null
                        && getArguments().getString("action").equals(args.getString("id"))) {
                    listView.getRefreshableView().setSelection(0);
                    listView.setRefreshing(true);
                }
                break;
            // Posted so setRefreshing runs after any layout already pending.
            case 4:
                if (listView != null) {
                    refreshType = MODE_FIRST;
                    listView.post(this::startRefreshing);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the footer and stops the indicator after the network comes back.
     */
    void showFooterAndStop() {
        listView.setFooterShown(true);
        listView.onRefreshComplete();
    }

    void startRefreshing() {
        listView.setRefreshing(true);
    }

    /**
     * Reads the channel's cached time for an expiry check, and posts ListLoadCompleteEvent at
     * once.
     */
    private void refreshLocalList() {
        ArticleUtils.loadChannelTime(action)
                .subscribe(this::onPostRefresh, HomeListFragment::logAsyncError);
        BusProvider.post(new ListLoadCompleteEvent());
    }

    /**
     * For a non-empty list with an expired cache, refreshOnFirstLoad runs after REFRESH_DELAY_MS.
     * The runnable is stored so removeActionEvent and onDestroyView can cancel it.
     */
    void onPostRefresh(Long time) {
        if (getActivity() != null) {
            if (adapter != null && !adapter.isEmpty()) {
                if (ArticleUtils.isCacheExpired(name, time)) {
                    listView.postDelayed(delayedRefreshRunnable = this::refreshOnFirstLoad, REFRESH_DELAY_MS);
                } else {
                    Loger.recordVerbose(HomeListFragment.this, name + "手动添加刷新,但未到刷新时间,不刷新");
                }
            }
        }
    }

    /**
     * 重复加载活动
     */
    void refreshOnFirstLoad() {
        // Skips the refresh right after an initial load, while one is pending, and offline.
        // firstLoad is cleared either way, so the next call can refresh.
        if (!firstLoad && !refreshRequested && RxHttp.checkNetWork()) {
            refreshRequested = true;
            // MODE_PULL_UP makes the pull-down insert no marker row.
            refreshType = MODE_PULL_UP;
            Loger.error(this, "首次加载数据时刷新列表:" + name + " 刷新时间:" + System.currentTimeMillis());
            listView.setRefreshing(true);
        }
        Loger.recordVerbose(this, "初次刷新:" + firstLoad);
        firstLoad = false;
    }

    static void logAsyncError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Starts page tracking for this channel, using the id stored under this action in the collect
     * config. Nothing is tracked when the config is off or has no id for the channel.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 页面开始
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig collectUIConfig) {
                if (collectUIConfig != null && collectUIConfig.enabled && collectUIConfig.extras != null) {
                    String umengId = collectUIConfig.extras.get(action);
                    if (!TextUtils.isEmpty(umengId)) {
                        MobclickAgent.onPageStart(umengId);
                    }

                }
            }
        });
    }

    /**
     * Ends the page tracking started in onResume, using the same lookup.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 页面结束
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig collectUIConfig) {
                if (collectUIConfig != null && collectUIConfig.enabled && collectUIConfig.extras != null) {
                    String umengId = collectUIConfig.extras.get(action);
                    if (!TextUtils.isEmpty(umengId)) {
                        MobclickAgent.onPageEnd(umengId);
                    }
                }
            }
        });
    }

    /**
     * When the network returns, reloads an empty or missing list if the channel is loaded, and
     * clears the pull-up guard and footer state.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        Loger.info("网络变化:");
        if (RxHttp.checkNetWork()) {
            Loger.error("网络变化:" + name + " " + (adapter == null));
            // loaded is required, so a channel that was never entered does not load just because
            // the network came back.
            if ((adapter == null || adapter.isEmpty()) && loaded) {
                loadArticles(action);
            }
            if (listView != null) {
                // Resetting to -1 lets the next pull-up request again even at the same oldest
                // time.
                lastRefreshTime = -1;
                listView.setFooterShown(true);
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * The event's action is compared as a string. On a match, the pending load and refresh are
     * cancelled.
     */
    @Subscribe
    public void removeActionEvent(RemoveActionEvent event) {
        if (event != null && !TextUtils.isEmpty(action)
                && action.equals(String.valueOf(event.action))) {
            if (listView != null) {
                Loger.recordVerbose(this, "移除事件:" + name + " 时间:" + System.currentTimeMillis());
                listView.removeCallbacks(delayedRefreshRunnable);
                listView.removeCallbacks(delayedLoadRunnable);
                // loaded stays true only when rows are shown, so an empty channel does a full load
                // next time it is entered.
                loaded = adapter != null && !adapter.isEmpty();
            }
        }
    }

    /**
     * Repaints only when the adapter reports download rows, so other lists are not redrawn.
     */
    @Subscribe
    public void onStartDownEvent(StartDownEvent event) {
        if (adapter != null && adapter.hasDownloads()) {
            Loger.info("通知刷新下载列表");
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onRecordArticleEvent(RecordArticleEvent event) {
        if (adapter != null) {
        }
    }

    /**
     * Removes pendingRemoveArticle from the list when both it and the adapter exist.
     */
    @Subscribe
    public void onRemoveInterestItemEvent(RemoveInterestItemEvent event) {
        if (pendingRemoveArticle != null && adapter != null) {
            adapter.removeItem(pendingRemoveArticle);
        }
    }

    /**
     * Repaints the list when another part of the app signals a change.
     */
    @Subscribe
    public void onHomeListNotifyEvent(HomeListNotifyEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The stock channel rebuilds its header from the stored config. The home channel only
     * re-themes the existing header.
     */
    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        if (headerLayout == null) {
            return;
        }
        if ("11".equals(action)) {
            DbHelper.queryConfig("stocks")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HomeListFragment.this::reloadHeaderFromDb);
        } else if ("0".equals(action)) {
            ThemeUtils.applyTheme(headerLayout);
        }
    }

    /**
     * Rebuilds the header from a stored config string after a theme change.
     */
    void reloadHeaderFromDb(String headerInfo) {
        parseHeaderJson(headerInfo);
    }

    /**
     * Applies the new text size to the rows through the adapter.
     */
    @Subscribe
    public void fontSetting(FantSizeChangeEvent event) {
        if (event != null && adapter != null) {
            adapter.refreshTextSize();
        }
    }

    /**
     * Counts the fetched ids that are already stored for this channel and returns (count,
     * "id1,id2"). For example, fetched x, y, z with x and z stored gives (2, "x,z"). An empty list
     * gives (0, ""). On an exception the partial result so far is returned.
     */
    private static Pair queryExistingIds(ArrayList<Article> list) {
        int num = 0;
        String ids = "";
        Cursor cursor = null;
        try {
            // One query per fetched id, so a page of 10 issues 10 queries.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // 一个?只绑定一个值, 所以每个id查一次; 只算本栏目(a, markArticles已写入)已有的行,
                // 其他栏目缓存的同一篇不算
                String result = list.get(i).id;
                cursor = App.getAppResolver().query(MyTable.URI_HOTSPOT, new String[]{"id", "a"},
                        "id in (?)", new String[]{result}, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        // Compared with the first article's channel; all rows share it after
                        // markArticles.
                        if (!list.get(0).a.equals(cursor.getString(1))) continue;
                        ids += num == 0 ? "" : ",";
                        ids += cursor.getString(0);
                        num++;
                    }
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The count becomes the local query's row limit in onLocalIdsLoaded, and the ids become
        // its exclusion list.
        return new Pair(num, ids);
    }

    /**
     * Stamps each article with the channel and normalizes its behot_time in place, then returns
     * the same list for the bulk insert.
     */
    private static List markArticles(ArrayList<Article> articleList, String action) {
        int size = articleList.size();
        for (int i = 0; i < size; i++) {
            Article tempItem = articleList.get(i);
            tempItem.a = action;
            // Times are normalized before storage, because every local query orders and bounds
            // rows by behot_time.
            tempItem.behot_time = DateUtils.normalizeMillisClamped(tempItem.behot_time);
        }
        return articleList;
    }
}

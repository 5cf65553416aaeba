/*
 * Shows one channel's articles as a pull-to-refresh list, filled from cached articles with native
 * ads mixed in, plus a header row for the home, car and finance channels. A host screen drives it
 * through onOperation and bus events. Entering the channel sets isInit and calls checkLoadData,
 * which debounces into handleCheckLoadData, loadData, loadCache and loadMoreData; rows then go to
 * setAdapter on the first load or to addArticleDatas afterwards. A pull down queries rows newer
 * than the first oid and a pull up rows older than the last oid. mRefreshFrom, mRefreshPosition
 * and isReferening carry state from the refresh trigger through the query callback to ad
 * insertion, so callers set mRefreshFrom before calling setRefreshing.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.RequestParameters.NativeAdAsset;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RegisterGuideActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.CarChannelInfo;
import com.lordenor.wxrd.bean.StockInfo;
import com.lordenor.wxrd.bean.AdConfig;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.HomeListNotifyEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.RemoveInterestItemEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.event.ThemeChangeEvent;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页列表
 */
public class HomeListFragmentOld extends MyFragment implements View.OnClickListener, OperatListener, PullToRefreshBase.OnRefreshListener<InternalListView> {

    /**
     * Becomes true when onActivityCreated runs, after the views have been bound.
     */
    protected boolean isCreated = false;

    /**
     * Channel ids compared with the action argument: HOME_CATID adds the search header and picks
     * mFrom 2, while CAR_CATID and GOLD_CATID build a header from stored config.
     */
    public static final String HOME_CATID = "0";
    public static final String FAROVITE_CATID = "-1";
    public static final String GOLD_CATID = "11";
    public static final String CAR_CATID = "13";

    private static final String TAG = "HomeListFragmentOld";

    /**
     * 进入app自动刷新
     */
    private static final int AUTO_REFRESH = 3;
    /**
     * 首页
     */
    private static final int HOME_REFRESH = 1;
    /**
     * 手动下拉刷新首页
     */
    private static final int USER_REFRESH = 0;
    /**
     * Values of mRefreshFrom. LIST_REFRESH marks a pull started from the in-list refresh row.
     */
    private static final int LIST_REFRESH = 2;
    /**
     * Number of native ads requested by each fetchAd call.
     */
    private static final int LOAD_AD_COUNT = 15;
    /**
     * 请求次数
     */
    int mCurrentRetryCount;

    /**
     * 2 for the home channel and 1 otherwise, set in onCreate and handed to HomeListAdapter.
     */
    int mFrom;
    /**
     * Origin of the pending pull down. onPullDownToRefresh reads it once to choose
     * mRefreshPosition, then resets it to USER_REFRESH.
     */
    private int mRefreshFrom;
    /**
     * Where applyRefreshResult places the refresh row: 0 for a user pull, the first visible data
     * row for a home refresh, and -1 for an automatic refresh, which inserts no row.
     */
    private int mRefreshPosition;
    /**
     * The refresh row added last time. It is removed before a new one is added, so the list holds
     * at most one.
     */
    private Article mRefreshItem;

    /**
     * True from handleFirstLoad until the ads step after new rows, or the empty-cache callback,
     * runs. While true it blocks a second automatic refresh.
     */
    private boolean isReferening;
    /**
     * True once the channel has been entered and its load started; checkLoadData does nothing
     * while it is false. onDetach, removeActionEvent and LIST_REFRESH can clear it so the next
     * entry reloads.
     */
    private boolean isInit;
    /**
     * 延迟加载广告时间
     */
    private static final long DELAY_LOAD_TIME = 1000;

    /**
     * 缓存默认数量
     */
    public static final int DEFAULT_STEPVALUE = 15;
    /**
     * Channel id from the arguments. It scopes the cache queries (column a), picks the header type
     * and decides which onOperation bundles apply here.
     */
    String action;

    boolean isFirstLoad;

    /**
     * Article that the adapter drops when a RemoveInterestItemEvent arrives.
     */
    Article interestItem;

    /**
     * Null until the first cached rows reach handleSetAdapter, and null again after onDestroyView.
     * Handlers test it to tell a first load from a later one.
     */
    HomeListAdapter homeListAdapter;

    /**
     * 失败请求次数
     */
    private int mMaxNumRetries = 2;

    /**
     * listview
     */
    @ID(id = R.id.refresh_listview)
    PullToRefreshListView mListView;

    /**
     * frameview
     */
    @ID(id = R.id.fv_content)
    FrameView mFrameView;

    /**
     * Fields marked with ID are filled by ViewHelper.init in onCreateView and are null before that
     * call.
     */
    @ID(id = R.id.iv_home_operate)
    private ImageView mRefernceView;

    /**
     * Channel display name, used in logs, as an ad keyword and for the cache-expiry check.
     */
    String mName;

    /**
     * Native ads gathered by fetchAd; AdUtils.showSubChannelAd draws from this list when rows are
     * shown.
     */
    LinkedList<NativeResponse> mNativeResponse;
    /**
     * Pending delayed handleFirstLoad, kept so that pause and onDestroyView can cancel it.
     */
    private Runnable mReferenceAction;
    /**
     * Pending debounced load from checkLoadData; a newer call cancels it.
     */
    private Runnable mLoadAction;
    /**
     * 头部View，如推荐，股票，汽车
     */
    private ViewGroup mHeaderView;
    /**
     * Last oid used for a pull up. A repeated pull with the same oid ends without querying, and
     * onNetEvent clears it.
     */
    private String mLastID;

    /**
     * Sets the list to pull both ways and wires the frame view's progress, empty and error states,
     * then adds the header, tries a load and starts the ad fetch. checkLoadData returns at once
     * unless an earlier onOperation has already set isInit; otherwise the first load waits for the
     * channel to be entered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
        mNativeResponse = new LinkedList<NativeResponse>();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setDividerHeight(0);
        mFrameView.setEmptyInfo(R.string.empty_channel_list_info);
        mFrameView.setEmptyListener(this);
        mFrameView.setErrorListener(this);
        mFrameView.setProgressShown(true);
        Loger.error("initHeader:" + action);
        initHeader();
        checkLoadData(-1, -1, null, null);
        // Start 0 and end 1 allow two successful ad requests. After the first load fetchAd
        // recurses with start 1; after the second it recurses with start 2, which is past end, so
        // the chain stops.
        fetchAd(getActivity(), 0, 1);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The cases match AbsListView's idle (0), touch (1) and fling (2) states. True
                // goes on the bus when scrolling stops and false on a fling; touch scrolling posts
                // nothing.
                switch (scrollState) {
                    case 0://停止滚动
                        BusProvider.post(true);
                        Loger.error("onScrollStateChanged:" + mName + "/停止滚动/");
                        break;
                    case 1://手指滚动
                        Loger.error("onScrollStateChanged:" + mName + "/手指滚动/");
                        break;
                    case 2://惯性滑动
                        BusProvider.post(false);
                        Loger.error("onScrollStateChanged:" + mName + "/惯性滑动/");
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * 初始化顶部条目头部
     */
    private void initHeader() {
        //首页推荐 添加搜索框
        if (HOME_CATID.equals(action) && mHeaderView == null) {
            // Built only while mHeaderView is null, so calling initHeader again on a later channel
            // entry adds no second search header.
            View view = View.inflate(getActivity(), R.layout.home_search_header, null);
            view.findViewById(R.id.tv_search).setOnClickListener(v -> openSearch(v));
            ThemeUtils.applyTheme(view);
            mListView.getRefreshableView().addHeaderView(view);
            mHeaderView = (ViewGroup) view;
        }
        //汽车
        else if (CAR_CATID.equals(action)) {
            // The car and finance headers are not built here. The stored config goes through
            // initItemHeaderViewValue, parseConfig and handleConfigMap, which creates the header
            // on the main thread.
            DbHelper.queryConfig("hyperlinks").observeOn(AndroidSchedulers.mainThread()).subscribe(configValue -> handleHyperlinksHeader(configValue), HomeListFragmentOld::printHyperlinksError);
        }
        //金融 显示头部条目
        else if (GOLD_CATID.equals(action)) {
            DbHelper.queryConfig("stocks").observeOn(AndroidSchedulers.mainThread()).subscribe(configValue -> handleStocksHeader(configValue), HomeListFragmentOld::printStocksError);
        }
    }

    /**
     * Parses the JSON config into a map and passes it, with the raw string, to handleConfigMap. An
     * empty string does nothing, and a parse error only logs a warning.
     */
    final void initItemHeaderViewValue(String configValue) {
        if (!TextUtils.isEmpty(configValue)) {
            Observable.just(configValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(HomeListFragmentOld::parseConfig)
                    .subscribe(map -> handleConfigMap(configValue, map), HomeListFragmentOld::printHeaderError);
        }
    }

    /**
     * Stores the channel id and name as arguments, which onCreate reads back and onOperation
     * compares against.
     */
    public static HomeListFragmentOld instance(String action, String name) {

        HomeListFragmentOld fragment = new HomeListFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The operate button marks the refresh as HOME_REFRESH before calling setRefreshing, so
     * onPullDownToRefresh keeps the current scroll spot. The fv_more view starts a full reload
     * with progress shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_operate:
                mRefreshFrom = HOME_REFRESH;
                mListView.setRefreshing(true);
                break;
            case R.id.fv_more:
                mFrameView.setProgressShown(true);
                loadData(-1, -1, null, null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            action = bundle.getString("action");
            mName = bundle.getString("name");
            // Without arguments, action stays null and checkLoadData never loads.
            mFrom = HOME_CATID.equals(action) ? 2 : 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list_old, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    /**
     * Clears the header so a recreated view gets a fresh one, cancels the pending automatic
     * refresh, and releases the adapter after it reports. The null adapter sends the next cached
     * rows through setAdapter again.
     */
    @Override
    public void onDestroyView() {
        mHeaderView = null;
        removeCallbacks(mReferenceAction);
        if (null != homeListAdapter) {
            homeListAdapter.release();
            homeListAdapter.reportCollect();
            homeListAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Forces the next channel entry in onOperation to rebuild the header and reload.
        isInit = false;
        super.onDetach();
    }

    @Subscribe
    public void onHomeListNotifyEvent(HomeListNotifyEvent event) {
        if (homeListAdapter != null)
            homeListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        Loger.info("网络变化:");
        // Acts only once the network is back. A missing or empty list reloads if the channel was
        // entered, and the list's spinner and footer are reset.
        if (RxHttp.checkNetWork()) {
            Loger.error("网络变化:" + mName + " " + (homeListAdapter == null));
            if (homeListAdapter == null || homeListAdapter.isEmpty()) {
                if (isInit) {
                    checkLoadData(-1, -1, null, null);
                }
            }
            if (mListView != null) {

                // Cleared so that a pull up with the same last oid as before runs its query again.
                mLastID = null;
                mListView.onRefreshComplete();
                mListView.setFooterShown(true);
            }
        }
    }

    @Override
    public void onOperation(int operate, Bundle data) {
        switch (operate) {
            // Drops isInit when there is no adapter, so the shared branch below rebuilds the
            // channel. When online, it also ends any spinner and shows the footer.
            case LIST_REFRESH:
                if (null == homeListAdapter) {
                    isInit = false;
                }
                Loger.info("网络变化,重置ListView状态");
                if (mListView != null && RxHttp.checkNetWork()) {
                    mListView.post(HomeListFragmentOld.this::finishLoadAndShowFooter);
                }
                // 继续执行进入分栏的处理
            case HOME_REFRESH:
                // Runs only when the bundle's id equals this fragment's action; for example, id
                // "13" reaches only the car channel. The first entry builds the header and starts
                // the debounced load; later entries only check whether the cache has expired.
                if (data != null) {
                    String name = data.getString("name");
                    if (getArguments().getString("action").equals(data.getString("id"))) {
                        Loger.recordVerbose(this, "进入分栏:" + name);
                        if (!isInit) {
                            Loger.recordVerbose(this, "初始化列表:" + name);
                            isInit = true;
                            initHeader();
                            checkLoadData(-1, -1, null, null);
                        } else {
                            autoRefreshList();
                        }
                    }
                }
                break;
            // For the matching channel, scrolls to the top and shows the refresh spinner.
            case AUTO_REFRESH:
                if (data != null && getArguments().getString("action").equals(data.getString("id"))) {
                    mListView.getRefreshableView().setSelection(0);
                    mListView.setRefreshing(true);
                }
                break;
            // Code 4 refreshes as HOME_REFRESH, which keeps the scroll position. The start is
            // posted so it runs after pending work on the list's queue.
            case 4://刷新
                if (mListView != null) {
                    mRefreshFrom = HOME_REFRESH;
                    mListView.post(HomeListFragmentOld.this::startRefreshing);
                }
                break;
        }
    }

    /**
     * A logged-out user whose preference 70 equals 1 sees the registration guide, unless
     * ActionManager holds task 3. Everyone else gets GuideManager's guide.
     */
    private void showGuideOrRegister() {

        if (!App.isLogin() && PrefernceUtils.getInt(70) == 1) {
            if (!com.lordenor.wxrd.action.ActionManager.getInstance().hasTask(3)) {
                startActivity(new Intent(getActivity(), RegisterGuideActivity.class));
            }
        } else {
            GuideManager.getInstance().showGuide(this, getActivity());
        }
    }


    /**
     * Loads the collect config with a callback built on this fragment, then cancels the pending
     * automatic refresh and has the adapter report.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 页面结束统计(HomeListFragmentOld$8)
        ConfigManager.getInstance().loadCollectConfig(this, new HomeListFragmentOld$8(this));
        pause();
    }

    /**
     * With network and a list, it turns mRefreshFrom into mRefreshPosition, resets mRefreshFrom,
     * and asks the cache for rows newer than the first oid. It passes the first behot time as
     * minTime, so neither the progress view nor the footer is shown. Otherwise it waits 300 ms,
     * shows the no-network message and stops the spinner.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<InternalListView> refreshView) {
        if (RxHttp.checkNetWork() && homeListAdapter != null) {

            switch (mRefreshFrom) {
                case USER_REFRESH:
                case 4:
                    mRefreshPosition = 0;
                    break;
                case HOME_REFRESH:
                    // Counts data rows only: with first visible position 5 and one header view,
                    // the refresh row goes at index 4.
                    mRefreshPosition = mListView.getRefreshableView().getFirstVisiblePosition() - mListView.getRefreshableView().getHeaderViewsCount();
                    break;
                case AUTO_REFRESH:
                    mRefreshPosition = -1;
                    break;
            }
            // Reset so that a later pull by hand counts as USER_REFRESH unless a caller sets
            // another origin first.
            mRefreshFrom = USER_REFRESH;
            loadData(homeListAdapter.getFirstBehotTime(), -1, homeListAdapter.getFirstOid(), null);
            Loger.info(this, "下拉刷新列表");
        } else {
            if (mListView != null) {
                mListView.postDelayed(HomeListFragmentOld.this::showNoNetworkAndStop, 300);
            }
        }
    }

    /**
     * Queries rows older than the adapter's last oid, passing the last behot time as maxTime so
     * loadData shows the footer. A repeat with the same last oid, such as after the cache had
     * nothing older, only ends the spinner. Without an adapter the stop is posted.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<InternalListView> refreshView) {
        if (null != homeListAdapter) {
            String lastID = homeListAdapter.getLastOid();
            Loger.error("上拉加载更多列表:" + lastID);
            if (mLastID != null && mLastID.equals(lastID)) {
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            } else {

                mLastID = lastID;
                Loger.recordVerbose(this, "上拉加载更多列表");
                loadData(-1, homeListAdapter.getLastBehotTime(), null, lastID);
            }
        } else {
            if (mListView != null) {
                mListView.post(HomeListFragmentOld.this::stopRefresh);
            }
        }
    }

    @Subscribe
    public void onRecordArticleEvent(RecordArticleEvent event) {
        if (homeListAdapter != null) {
        }
    }

    @Subscribe
    public void onRemoveInterestItemEvent(RemoveInterestItemEvent event) {
        // Does nothing until an item has been recorded in interestItem.
        if (interestItem != null) {
            if (null != homeListAdapter)
                homeListAdapter.removeItem(interestItem);
        }
    }

    /**
     * Loads the collect config with its own callback, then redraws the adapter's rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 页面开始统计(HomeListFragmentOld$7)
        ConfigManager.getInstance().loadCollectConfig(this, new HomeListFragmentOld$7(this));
        resume();
    }

    @Subscribe
    public void onStartDownEvent(StartDownEvent event) {
        // Redraws only when the adapter reports downloads.
        if (null != homeListAdapter && homeListAdapter.hasDownloads()) {
            Loger.info("通知刷新下载列表");
            homeListAdapter.notifyDataSetChanged();
        }
    }


    //切换主题时更新头部
    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        // Only the finance and home headers react. Finance reloads the stocks config and rebuilds
        // its rows through initItemHeaderViewValue; home reapplies the theme to its search view.
        if (mHeaderView != null) {
            if (GOLD_CATID.equals(action)) {
                DbHelper.queryConfig("stocks").observeOn(AndroidSchedulers.mainThread()).subscribe(HomeListFragmentOld.this::handleThemeHeader);
            } else if (HOME_CATID.equals(action))
                ThemeUtils.applyTheme(mHeaderView);
        }
    }

    /**
     * Acts only when the event's action, turned into a string, equals this channel's id. It
     * cancels both pending runnables and keeps isInit only if the list already has rows, so an
     * empty channel reloads on its next entry.
     */
    @Subscribe
    public void removeActionEvent(RemoveActionEvent event) {
        if (event == null || TextUtils.isEmpty(action) || !action.equals(String.valueOf(event.action)))
            return;
        if (mListView != null) {
            Loger.recordVerbose(this, "移除事件:" + mName + " 时间:" + System.currentTimeMillis());
            mListView.removeCallbacks(mReferenceAction);
            mListView.removeCallbacks(mLoadAction);
            isInit = homeListAdapter != null && !homeListAdapter.isEmpty();
        }
    }

    /**
     * 延时加载数据
     */
    final void checkLoadData(long minTime, long maxTime, String lastId, String isReload) {

        // Nothing loads before the fragment is attached, has a channel id and has been entered.
        if (getActivity() == null || TextUtils.isEmpty(action) || !isInit) return;
        Loger.error("加载数据:" + mName);
        // Debounce: each call cancels the pending load and schedules a new one 500 ms later, so
        // rapid calls end in one load with the last arguments.
        if (mLoadAction != null) {
            mListView.removeCallbacks(mLoadAction);
        }
        mListView.postDelayed(mLoadAction = () -> handleCheckLoadData(minTime, maxTime, lastId, isReload), 500);
    }

    void handleCheckLoadData(long minTime, long maxTime, String lastId, String isReload) {
        // A user id is needed before loading. When there is none, the listener is registered
        // before initUserId starts, so it is in place when registration completes and can run the
        // load with the same arguments.
        if (TextUtils.isEmpty(App.getUid())) {
            // 没有uid时先注册,完成后再加载(HomeListFragmentOld$3)
            UserServerUtils.addInitListener(new HomeListFragmentOld$3(this, minTime, maxTime, lastId, isReload));
            UserServerUtils.initUserId();
        } else {
            loadData(minTime, maxTime, lastId, isReload);
        }
    }

    /**
     * minTime and maxTime both -1 mean a full reload with the progress view. A maxTime other than
     * -1 means a pull up, with the footer shown. A pull down sets only minTime and changes neither
     * view. The callback runs only when the cache returns no rows; it ends the spinner and clears
     * isReferening.
     */
    final void loadData(long minTime, long maxTime, String lastId,
                        String isReload) {
        if (-1 == maxTime && -1 == minTime) {
            mFrameView.setProgressShown(true);
        } else if (-1 != maxTime) {
            mListView.setFooterShown(true);
        }
        Loger.error("loadData_minTime:" + minTime + " maxTime:" + maxTime);
        loadCache(action, lastId, isReload, DEFAULT_STEPVALUE, () -> {
            // 缓存中没有数据时结束刷新状态
            isReferening = false;
            mListView.onRefreshComplete();
        });
    }

    /**
     * Picks the query. With a non-empty isReload and a list, it takes rows with oid above it; with
     * a non-empty lastId and a list, rows with oid below it; otherwise the first 10 rows of the
     * channel. All sort by oid descending, and the first two take stepValue rows, which is 15 from
     * loadData.
     */
    final void loadCache(String mActionId, String isReload, String lastId,
                         int stepValue, Runnable success) {
        if (!TextUtils.isEmpty(isReload) && null != homeListAdapter) {
            loadMoreData(mActionId, "a=? and oid>?", isReload, "oid DESC limit "
                    + stepValue + " offset 0", success);
            Loger.recordVerbose(this, "加载下拉列表");
        } else if (!TextUtils.isEmpty(lastId) && null != homeListAdapter) {
            Loger.recordVerbose(this, "加载上拉列表");
            loadMoreData(mActionId, "a=? and oid<?", lastId,
                    "oid DESC limit " + stepValue + " offset 0", success);
        } else {
            Loger.recordVerbose(this, "加载列表");
            // Both placeholders get the channel id, so the filter is just a equal to the channel,
            // and the oid argument is non-empty whenever the channel id is.
            loadMoreData(mActionId, "a=? and a=?", mActionId,
                    "oid DESC limit 10 offset 0", success);
        }

    }

    /**
     * 从缓存中查询列表
     */
    private void loadMoreData(String mActionId, String selection, String oid,
                              String limit, final Runnable success) {
        // An empty oid runs no query, so neither the rows callback nor success is invoked.
        if (!TextUtils.isEmpty(oid))
            DbHelper.loadList(new Article(), selection, new String[]{mActionId, oid}, limit, itemList -> handleLoadMoreData(mActionId, success, itemList));
    }


    /**
     * Cancels each given runnable on the list view's queue, and does nothing before the list is
     * bound.
     */
    private void removeCallbacks(Runnable... runnable) {
        if (mListView != null) {
            Loger.recordVerbose(this, "移除事件体" + mName + " 时间:" + System.currentTimeMillis());
            if (runnable != null) {
                for (int position = 0; position < runnable.length; position++) {
                    mListView.removeCallbacks(runnable[position]);
                }
            }
        }
    }

    /**
     * Cancels the pending automatic refresh and lets the adapter report its collected data.
     */
    private void pause() {
        removeCallbacks(mReferenceAction);
        if (null != homeListAdapter) {
            homeListAdapter.reportCollect();
        }
    }

    private void resume() {
        if (null != homeListAdapter)
            homeListAdapter.notifyDataSetChanged();
    }


    /**
     * 重新刷新列表
     */
    private void autoRefreshList() {
        // Reads the stored time of this channel asynchronously; errors are only printed.
        ArticleUtils.loadChannelTime(action).subscribe(id -> handleAutoRefreshList(id), HomeListFragmentOld::printAutoRefreshError);
    }

    /**
     * Acts only on a list that has rows. If isCacheExpired finds the time stored for this channel
     * name stale, handleFirstLoad is scheduled after 1000 ms and kept in mReferenceAction so pause
     * and onDestroyView can cancel it.
     */
    void handleAutoRefreshList(Long time) {
        if (getActivity() != null && homeListAdapter != null && !homeListAdapter.isEmpty()) {
            if (ArticleUtils.isCacheExpired(mName, time.longValue())) {
                mListView.postDelayed(mReferenceAction = HomeListFragmentOld.this::handleFirstLoad, 1000);
            } else {
                Loger.recordVerbose(this, mName + "手动添加刷新,但未到刷新时间,不刷新");
            }
        }
    }

    static void printAutoRefreshError(Throwable throwable) {
        throwable.printStackTrace();
    }



    /**
     * 添加内容后，在延迟加载广告
     *
     * @param datas
     * @param actionId
     */
    private void addArticleDatas(ArrayList<Article> datas, String actionId) {
        // initArticles hands back the prepared rows and a 2G flag, which decides later whether ads
        // are placed.
        ArticleUtils.initArticles(datas, (itemList, is2g) -> handleAddArticleDatas(actionId, datas, itemList, is2g));
    }

    /**
     * Needs an adapter with a first oid before it merges rows and places ads. The spinner is ended
     * in every case.
     */
    void handleAddArticleDatas(String actionId, ArrayList<Article> datas, ArrayList<Article> itemList, boolean is2g) {
        if (itemList != null && !itemList.isEmpty()) {
            if (homeListAdapter != null) {
                Article article = itemList.get(0);
                String firstId = homeListAdapter.getFirstOid();
                if (!TextUtils.isEmpty(firstId)) {
                    int size = itemList.size();
                    int count = homeListAdapter.getCount();
                    // 新数据比列表第一条更新时插入到顶部，否则追加到底部
                    final boolean isNewer = article.oid - Long.valueOf(firstId) > 0L;
                    if (isNewer) {
                        mListView.postDelayed(() -> applyRefreshResult(itemList, actionId), 300);
                    } else {
                        homeListAdapter.appendItems(itemList);
                        Loger.info("addFootData");
                    }
                    // The ads step waits 350 ms for newer rows, 50 ms after the prepend, so ad
                    // positions refer to the merged list; appended rows use no delay. size and the
                    // earlier count let handleNativeAdded offset the positions.
                    mListView.postDelayed(() -> handleNativeAdsLoaded(is2g, actionId, size, isNewer, count),
                            isNewer ? 350 : 0);
                }
            }
        } else {
            Loger.info("加载更多数据时,无数据:" + datas.size());
        }
        mListView.onRefreshComplete();
    }


    /**
     * 将内容设置到列表中
     */
    private void setAdapter(
            ArrayList<Article> articleList) {
        ArticleUtils.initArticles(articleList, (datas, is2g) -> handleSetAdapter(datas, is2g));
    }

    /**
     * The count starts at 0, so with mMaxNumRetries 2 a failed fetch is retried at counts 0, 1 and
     * 2: three retries in total.
     */
    final boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    // 加载广告
    public void fetchAd(final Activity context, final int start,
                        final int end) {
        // Start greater than end ends the recursion.
        if (start > end)
            return;
        if (getActivity() == null)
            return;

        BaiduNative ad = new BaiduNative(
                context, "YOUR_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(final List<NativeResponse> arg0) {
                // A null list stops the chain without queuing the next request.
                if (arg0 == null) {
                    return;
                }
                mNativeResponse.addAll(arg0);
                fetchAd(context, start + 1, end);
            }

            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                // Retries the same range after a growing delay of DELAY_LOAD_TIME times the new
                // count: 1000, then 2000, then 3000 ms. The count is shared by every request of
                // this fragment.
                if (hasAttemptRemaining() && mListView != null) {
                    mCurrentRetryCount++;
                    mListView.postDelayed(() -> fetchAd(context, start, end), DELAY_LOAD_TIME
                            * mCurrentRetryCount);
                }
            }
        });

        // 设置keywords，有助于匹配精度
        String word = new String();
        // Keywords are the configured words, each followed by a comma, or the two defaults when
        // there are none, then the channel name. For example, words a and b in channel X give
        // "a,b,X". The health channel appends its fixed keyword instead of its name.
        AdConfig bean = App.getAdConfig();
        if (bean != null && bean.words != null && !bean.words.isEmpty()) {
            for (String string : bean.words) {
                word += string + ",";
            }
        } else {
            word = word + "金融,微信,";
        }
        if (App.getResString(R.string.channel_health).equals(mName)) {
            word = word + "健康";
        } else if (!TextUtils.isEmpty(mName)) {
            word = word + mName;
        }
        Loger.recordVerbose(this, "请求广告关键词:" + word);
        // Requests LOAD_AD_COUNT ads sized like a thumbnail at scale 1, asking for title,
        // description, icon and main image.
        ad.makeRequest(new RequestParameters.Builder().keywords(word)
                .setWidth(ArticleThumbUtils.getThumbWidth((float) 1))
                .setHeight(ArticleThumbUtils.getThumbHeight((float) 1))
                .setAdsCount(LOAD_AD_COUNT).setAdsType(3).desiredAssets(EnumSet.of(NativeAdAsset.TITLE,
                        NativeAdAsset.DESC, NativeAdAsset.ICON_IMAGE, NativeAdAsset.MAIN_IMAGE)).confirmDownloading(true).build());
    }

    /**
     * Reads the article before removing its row, so the async delete still has it. The row leaves
     * the adapter at once while the database delete runs off the main thread.
     */
    private void removeItem(int position) {
        ToastUtils.showToast(R.string.dismiss_info);
        Article article = homeListAdapter.getItem(position);
        RunUtils.runAsync(() -> deleteHotspot(article));
        homeListAdapter.removeItemAt(position);
    }

    private void deleteHotspot(Article article) {
        if (article == null) {
            return;
        }
        // Deletes the cached hotspot row that matches this channel and the article id.
        App.getAppContext().getContentResolver().delete(MyTable.URI_HOTSPOT, "a=? and id=?", new String[]{action, article.id});
    }




    /*点击刷新行时下拉刷新*/
    void startRefreshFromPull() {
        // LIST_REFRESH has no case in onPullDownToRefresh, so the refresh row reuses the previous
        // mRefreshPosition.
        mRefreshFrom = LIST_REFRESH;
        mListView.setRefreshing(true);
    }

    //汽车头部配置
    void handleItemHeaderTheme(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    //首次加载数据
    void handleFirstLoad() {
        // Starts an automatic refresh only when none is running and the network is up.
        // AUTO_REFRESH makes onPullDownToRefresh set position -1, so no refresh row is added.
        if (!isFirstLoad && !isReferening && RxHttp.checkNetWork()) {
            isReferening = true;
            mRefreshFrom = AUTO_REFRESH;
            Loger.error(this, "首次加载数据时刷新列表:" + mName
                    + " 刷新时间:" + System.currentTimeMillis());
            mListView.setRefreshing(true);
        }
        Loger.recordVerbose(this, "初次刷新:" + isFirstLoad);
        isFirstLoad = false;
    }

    //加载完毕
    void finishLoadAndShowFooter() {
        mListView.onRefreshComplete();
        mListView.setFooterShown(true);
    }

    //开始刷新
    void startRefreshing() {
        mListView.setRefreshing(true);
    }

    //没有网络通知，停止刷新
    void showNoNetworkAndStop() {
        // Shows the message in the host's crouton container, then stops the spinner.
        PromptUtils.showCroutonWithId(getActivity(), App.getResString(R.string.no_network_info), R.id.view_crouton);
        mListView.onRefreshComplete();
    }

    //停止刷新
    void stopRefresh() {
        mListView.onRefreshComplete();
    }

    //主题变化时更新头部
    void handleThemeHeader(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    /**
     * Runs on the first non-empty cache result. It builds the adapter on the inner list view,
     * attaches the swipe-to-dismiss, refresh-row and click handlers, shows the content, schedules
     * the guide after 500 ms and checks whether the cache has expired. Ads are placed only off 2G
     * and when rows exist, and ListLoadCompleteEvent is posted last.
     */
    void handleSetAdapter(ArrayList<Article> datas, boolean is2g) {
        if (null != getActivity()) {
            // Wraps the inner list; its dismiss callback deletes the swiped row through
            // removeItem.
            DismissListView scrollHelper = new DismissListView((ListView) mListView.getRefreshableView());
            Loger.recordVerbose(this, "设置数据,使用广告");
            homeListAdapter = new HomeListAdapter(getActivity(), datas, mFrom, HomeListAdapter.LIST_TYPE_HOME, action, (ListView) mListView.getRefreshableView());
            mListView.setAdapter(homeListAdapter);
            mListView.postDelayed(HomeListFragmentOld.this::showGuideOrRegister, 500);
            if (!is2g && homeListAdapter != null && !homeListAdapter.isEmpty())
                AdUtils.showSubChannelAd(mNativeResponse, mName,
                        (position, nativeResponse) -> handleNativeResponse(position, nativeResponse));
            scrollHelper.setOnDismissListener(position -> removeItem(position));
            homeListAdapter.setOnRefreshListener(HomeListFragmentOld.this::startRefreshFromPull);
            // 条目点击；点击兴趣卡片时记录该条目(HomeListFragmentOld$5)
            homeListAdapter.setOnArticleClickListener(new HomeListFragmentOld$5(HomeListFragmentOld.this, scrollHelper));
            mFrameView.setContainerShown(true);
            mListView.onRefreshComplete();
            // 布局操作统计(HomeListFragmentOld$6)，再检查是否到了刷新时间
            ConfigManager.getInstance().getLayoutInfo(HomeListFragmentOld.this, new HomeListFragmentOld$6(HomeListFragmentOld.this));
            autoRefreshList();

            // The car header is rebuilt again from the stored hyperlinks config.
            if (CAR_CATID.equals(action)) {
                DbHelper.queryConfig("hyperlinks").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(HomeListFragmentOld.this::handleItemHeaderTheme);
            }

            BusProvider.post(new ListLoadCompleteEvent());
        }
    }

    /**
     * Gives the header one child per channel, reusing existing children by index and inflating the
     * rest; children beyond the list's length are left as they are. Needs mHeaderView set, which
     * handleConfigMap does before it calls updateCarInfo.
     */
    final void handleCarInfo(ArrayList<CarChannelInfo> channels) {
        if (channels != null) {
            ViewGroup container = mHeaderView;
            ThemeUtils.applyTheme(container);
            int childCount = container.getChildCount();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < channels.size(); i++) {
                View view;
                if (i < childCount) {
                    view = container.getChildAt(i);
                } else {
                    view = mInflater.inflate(R.layout.item_car_channel, container, false);
                    container.addView(view);
                }
                ThemeUtils.applyTheme(view);

                CarChannelInfo carInfo = channels.get(i);
                ImageView carImageView = (ImageView) view.findViewById(R.id.iv_icon);
                TextView carTextView = (TextView) view.findViewById(R.id.tv_name);
                ImageLoaderHelper.getInstance().displayDefaultImageAnimated(carImageView, carInfo.icon);
                carTextView.setText(carInfo.name);
                view.setOnClickListener(v -> openCarPage(carInfo, v));
            }
        }
    }

    final void handleHyperlinksHeader(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    final void handleStocksHeader(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    static void printStocksError(Throwable throwable) {
        throwable.printStackTrace();
    }

    static void printHyperlinksError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Fills the header the same way as handleCarInfo, one stock per child, reusing children by
     * index.
     */
    final void handleStockInfo(ArrayList<StockInfo> stockInfos) {
        if (stockInfos != null) {
            ViewGroup container = mHeaderView;
            ThemeUtils.applyTheme(container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int childCount = container.getChildCount();
            for (int i = 0; i < stockInfos.size(); i++) {

                View view;
                if (i < childCount) {
                    view = container.getChildAt(i);
                } else {
                    view = inflater.inflate(R.layout.item_stock_info, container, false);
                    container.addView(view);
                }
                ThemeUtils.applyTheme(view);

                TextView stocknameView = (TextView) view.findViewById(R.id.tv_stockname);

                TextView stockindexView = (TextView) view.findViewById(R.id.tv_stockindex);

                TextView stockchangeView = (TextView) view.findViewById(R.id.tv_stockchange);
                StockInfo stockInfo = stockInfos.get(i);
                stocknameView.setText(stockInfo.name);
                stockindexView.setText(stockInfo.index);
                stockchangeView.setText(stockInfo.change_index + "  " + stockInfo.change_percent);
                // A positive change_index colors all three texts red; zero or negative, for
                // example 0 or -0.5, colors them green. Each call passes a theme color key and the
                // matching resource color.
                ThemeUtils.setTextColor(stocknameView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < stockInfo.change_index ? R.color.red : R.color.green));
                ThemeUtils.setTextColor(stockindexView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < stockInfo.change_index ? R.color.red : R.color.green));
                ThemeUtils.setTextColor(stockchangeView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.getResourcesColor(0 < stockInfo.change_index ? R.color.red : R.color.green));
                view.setOnClickListener(v -> openStockPage(stockInfo, v));
            }
        }

    }

    /**
     * Parses configValue as a StockInfo list; the second argument is not read.
     */
    static ArrayList<StockInfo> parseStockInfo(String configValue, String value) {
        return JsonUtils.toList(configValue, StockInfo.class);
    }

    /**
     * Opens the stock's page in WebAdFragment inside MoreActivity, titled with its name.
     */
    final void openStockPage(StockInfo view, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", view.name);
        bundle.putString("url", view.stock_url);
        MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
    }

    static void printGoldInfoError(Throwable throwable) {
        throwable.printStackTrace();
    }

    static ArrayList<CarChannelInfo> parseCarInfo(String configValue, String value) {
        return JsonUtils.toList(configValue, CarChannelInfo.class);
    }

    final void openCarPage(CarChannelInfo view, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", view.name);
        bundle.putString("url", view.url);
        MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
    }

    /**
     * Logs only the message, and nothing for a null throwable.
     */
    static void printHeaderError(Throwable throwable) {
        if (throwable != null) {
            Loger.warn(TAG + "切换报错：" + throwable.getMessage());
        }
    }

    static Map parseConfig(String configValue) {
        return JsonUtils.toMap(configValue);
    }

    /**
     * Opens the combined search with an empty word.
     */
    final void openSearch(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("word", "");
        MoreActivity.startWithFragmentClass(getActivity(), ComprehensiveSearchFragment.class, bundle);
    }

    /**
     * Creates the header layout on first use, with divider padding only for finance, and adds it
     * as a list header. The map's hyperlinks or stocks entry, chosen by channel, is a JSON string
     * for the rows. After drawing, the whole config is saved back under the same key, so the next
     * initHeader draws from it. An empty entry leaves the header without rows.
     */
    final void handleConfigMap(final String configValue, Map map) {
        if (map != null && !map.isEmpty()) {
            if (mHeaderView == null) {
                if (getActivity() == null) {
                    return;
                }
                DivideLinearLayout layout = (DivideLinearLayout) View.inflate(getActivity(), R.layout.article_horizontal_header, null);
                if (GOLD_CATID.equals(action)) {
                    layout.setItemDividePadding((int) App.getDimension(R.dimen.item_padding));
                }
                if (layout != null) {
                    mHeaderView = layout;
                    ThemeUtils.applyTheme(layout);
                    mListView.getRefreshableView().addHeaderView(layout);
                }
            }
            String hyperlinkJson = (String) map.get("hyperlinks");
            String stockJson = (String) map.get("stocks");
            if (CAR_CATID.equals(action) && !TextUtils.isEmpty(hyperlinkJson)) {
                updateCarInfo(hyperlinkJson);
                DbHelper.saveConfig("hyperlinks", configValue);
            } else if (GOLD_CATID.equals(action) && !TextUtils.isEmpty(stockJson)) {
                updateGoldInfo(stockJson);
                DbHelper.saveConfig("stocks", configValue);
            }
        }
    }

    /**
     * Parses the links and draws them on the main thread; errors are only printed.
     */
    private void updateCarInfo(String configValue) {
        Observable.just(configValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(value -> parseCarInfo(configValue, value)).subscribe(this::handleCarInfo, HomeListFragmentOld::printCarInfoError);
    }

    static void printCarInfoError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void updateGoldInfo(String configValue) {
        Observable.just(configValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(value -> parseStockInfo(configValue, value)).subscribe(this::handleStockInfo, HomeListFragmentOld::printGoldInfoError);
    }

    /**
     * isNotMore is true when rows came back: the first batch builds the adapter and later batches
     * are merged. With no rows, success runs, and if offline the footer is hidden too.
     */
    void handleLoadMoreData(String mActionId, Runnable success, ArrayList<Article> itemList) {
        boolean isNotMore = false;
        if (itemList != null && itemList.size() > 0) {
            isNotMore = true;
            Loger.recordVerbose(this, "加载内容_loadMoreData");
            if (homeListAdapter == null) {
                setAdapter(itemList);
            } else if (itemList != null) {
                addArticleDatas(itemList, mActionId);
            }
        } else if (!RxHttp.checkNetWork()) {
            mListView.post(HomeListFragmentOld.this::finishFooterLoad);
        }
        if (!isNotMore && success != null) {
            success.run();
        }
    }

    void finishFooterLoad() {
        mListView.setFooterShown(false);
        mListView.onRefreshComplete();
    }

    /**
     * Replaces the previous refresh row with a new Article(9) at mRefreshPosition when that is 0
     * or more, then prepends the new rows, removes the stored channel time in the background and
     * announces the count.
     */
    void applyRefreshResult(ArrayList<Article> itemList, String mActionId) {
        if (homeListAdapter != null) {
            ArrayList<Article> temp = homeListAdapter.getItems();
            if (mRefreshItem != null) {
                temp.remove(mRefreshItem);
            }
            if (mRefreshPosition >= 0) {
                temp.add(mRefreshPosition, mRefreshItem = new Article(9));//刷新行
            }
            homeListAdapter.prependItems(itemList);
            ArticleUtils.removeChannelTimeAsync(mActionId);
            PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.update_item, itemList.size()), R.id.view_crouton);
        }
    }

    /**
     * Inserts the ad at the given position only when checkHasAd reports false.
     */
    final void handleAdPosition(int adPosition, NativeResponse nativeResponse, Boolean isNull) {
        if (!isNull) {
            homeListAdapter.insertItem(adPosition, new Article(nativeResponse));
        }
    }


    /**
     * Uses only ads whose position falls within the new batch. For an appended batch it adds the
     * old count, so ad position 3 with 20 old rows lands at 23. Nothing is inserted where the
     * adapter has no item.
     */
    final void handleNativeAdded(int size, boolean isNewer, int count, int adPosition, NativeResponse nativeResponse) {

        if (homeListAdapter != null && null != homeListAdapter && adPosition < size) {
            if (!isNewer) {
                adPosition += count;
            }
            if (homeListAdapter.getItem(adPosition) != null) {
                homeListAdapter.insertItem(adPosition, new Article(nativeResponse));
            }
        }
    }

    /**
     * Checks the current rows through AdUtils.checkHasAd before handleAdPosition inserts the ad.
     */
    final void handleNativeResponse(int mPosition, NativeResponse nativeResponse) {
        if (null != homeListAdapter) {
            AdUtils.checkHasAd(homeListAdapter.getItems(), isNull -> handleAdPosition(mPosition, nativeResponse, isNull));
        }
    }

    /**
     * isReferening is cleared at the end, which lets handleFirstLoad start another automatic
     * refresh.
     */
    final void handleNativeAdsLoaded(boolean is2g, String actionId, int size, boolean isNewer, int count) {
        if (!is2g && homeListAdapter != null && !homeListAdapter.isEmpty()) {
            AdUtils.showSubChannelAd(mNativeResponse, mName,
                    (position, nativeResponse) -> handleNativeAdded(size, isNewer, count, position, nativeResponse));
        }
        isReferening = false;
    }

}

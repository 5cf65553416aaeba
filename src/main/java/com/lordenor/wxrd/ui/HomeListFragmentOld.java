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

import com.baidu.mobad.feeds.d;
import com.baidu.mobad.feeds.g;
import com.baidu.mobad.feeds.h;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.a.k;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RegisterGuideActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.CarChannelInfo;
import com.lordenor.wxrd.bean.StockInfo;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.HomeListNotifyEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.RemoveInterestItemEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.b_2;
import com.lordenor.wxrd.util.bo;
import com.lordenor.wxrd.util.ca;
import com.lordenor.wxrd.util.dp;
import com.lordenor.wxrd.util.dx;
import com.lordenor.wxrd.util.en;
import com.lordenor.wxrd.util.gd;
import com.lordenor.wxrd.util.gi;
import com.lordenor.wxrd.util.n;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.l;
import com.lordenor.wxrd.widget.listview.m;
import com.lordenor.wxrd.widget.listview.s;
import com.lordenor.wxrd.widget.u;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.a_2;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 首页列表
 */
public class HomeListFragmentOld extends MyFragment implements View.OnClickListener, k, m<s> {

    /**
     * Set once the activity exists. Nothing in this class reads it.
     */
    protected boolean isCreated = false;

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
     * Used both as an onOperate code and as a mRefreshFrom value. onPullDownToRefresh has no case
     * for it, so mRefreshPosition keeps its previous value.
     */
    private static final int LIST_REFRESH = 2;
    /**
     * Number of native ads asked for per request, passed to the request builder in fetchAd.
     */
    private static final int LOAD_AD_COUNT = 15;
    /**
     * 请求次数
     */
    int mCurrentRetryCount;

    /**
     * 2 for the home channel and 1 for every other channel. It is handed to HomeListAdapter when
     * the list is built.
     */
    int mFrom;
    /**
     * Records what started the next pull-down: USER_REFRESH, HOME_REFRESH or AUTO_REFRESH.
     * onPullDownToRefresh maps it to mRefreshPosition and then resets it to USER_REFRESH, so a
     * later manual pull counts as manual.
     */
    private int mRefreshFrom;
    /**
     * Index in the article list where the refresh row is inserted. A negative value means no
     * refresh row is inserted.
     */
    private int mRefreshPosition;
    /**
     * The one refresh-row article currently in the list. It is removed before a new one is added.
     */
    private Article mRefreshItem;

    /**
     * True while an automatic refresh is in flight. It blocks handleFirstLoad from starting
     * another one and is cleared when ads are placed or when the cache returns nothing.
     */
    private boolean isReferening;
    /**
     * Set when onOperate first enters this channel. checkLoadData does nothing while it is false.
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
    String action;

    boolean isFirstLoad;

    private Article interestItem;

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

    @ID(id = R.id.iv_home_operate)
    private ImageView mRefernceView;

    String mName;

    /**
     * Ads collected across fetchAd callbacks and consumed when ads are placed into the list.
     */
    LinkedList<d> mNativeResponse;
    /**
     * Kept so pause, onDestroyView and removeActionEvent can cancel a pending delayed refresh.
     */
    private Runnable mReferenceAction;
    private Runnable mLoadAction;
    /**
     * 头部View，如推荐，股票，汽车
     */
    private ViewGroup mHeaderView;
    /**
     * Last id requested by pull-up. A second pull-up with the same id does not query again.
     * onNetEvent clears it so a retry is allowed.
     */
    private String mLastID;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // checkLoadData runs here, but it loads nothing until onOperate has set isInit.
        isCreated = true;
        mNativeResponse = new LinkedList<d>();
        mListView.setMode(l.BOTH);
        mListView.setOnRefreshListener(this);
        ((s) mListView.getRefreshableView()).setDividerHeight(0);
        mFrameView.setEmptyInfo(2131296539);
        mFrameView.setEmptyListener(this);
        mFrameView.setErrorListener(this);
        mFrameView.setProgressShown(true);
        dp.b("initHeader:" + action);
        initHeader();
        checkLoadData(-1, -1, null, null);
        // Starts the ad chain for steps 0 and 1. Each successful load requests the next step, so
        // at most two requests succeed.
        fetchAd(getActivity(), 0, 1);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // AbsListView states: 0 idle, 1 touch scroll, 2 fling. Idle posts true and fling
                // posts false. Touch scrolling posts nothing.
                switch (scrollState) {
                    case 0://停止滚动
                        BusProvider.post(true);
                        dp.b("onScrollStateChanged:" + mName + "/停止滚动/");
                        break;
                    case 1://手指滚动
                        dp.b("onScrollStateChanged:" + mName + "/手指滚动/");
                        break;
                    case 2://惯性滑动
                        BusProvider.post(false);
                        dp.b("onScrollStateChanged:" + mName + "/惯性滑动/");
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
            View view = View.inflate(getActivity(), 2130903162, null);
            view.findViewById(R.id.tv_search).setOnClickListener(v -> openSearch(v));
            b_2.a(view);
            ((s) mListView.getRefreshableView()).addHeaderView(view);
            mHeaderView = (ViewGroup) view;
        }
        //汽车
        else if (CAR_CATID.equals(action)) {
            // The car and finance headers are built from stored config each time this runs. The
            // header view itself is created later, in handleConfigMap.
            DbHelper.queryConfig("hyperlinks").a(AndroidSchedulers.mainThread()).a(configValue -> handleHyperlinksHeader(configValue), HomeListFragmentOld::printHyperlinksError);
        }
        //金融 显示头部条目
        else if (GOLD_CATID.equals(action)) {
            DbHelper.queryConfig("stocks").a(AndroidSchedulers.mainThread()).a(configValue -> handleStocksHeader(configValue), HomeListFragmentOld::printStocksError);
        }
    }

    final void initItemHeaderViewValue(String configValue) {
        // An empty config produces no header at all.
        if (!TextUtils.isEmpty(configValue)) {
            a_2.a(configValue).b(rx.g.n.b()).a(AndroidSchedulers.mainThread()).b(HomeListFragmentOld::parseConfig)
                    .a(map -> handleConfigMap(configValue, map), HomeListFragmentOld::printHeaderError);
        }
    }

    /**
     * The "action" and "name" arguments are read back in onCreate.
     */
    public static HomeListFragmentOld instance(String action, String name) {

        HomeListFragmentOld fragment = new HomeListFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_operate:
                // HOME_REFRESH makes the refresh row appear at the current scroll position instead
                // of at the top.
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
            // Example: action "0" gives mFrom 2, action "13" gives mFrom 1.
            mFrom = HOME_CATID.equals(action) ? 2 : 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903118, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropped so initHeader rebuilds the header against the new view.
        mHeaderView = null;
        removeCallbacks(mReferenceAction);
        if (null != homeListAdapter) {
            homeListAdapter.e();
            homeListAdapter.g();
            homeListAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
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
        dp.a("网络变化:");
        if (RxHttp.checkNetWork()) {
            dp.b("网络变化:" + mName + " " + (homeListAdapter == null));
            // After the network returns, an empty list reloads, but only for a channel that was
            // already entered.
            if (homeListAdapter == null || homeListAdapter.isEmpty()) {
                if (isInit) {
                    checkLoadData(-1, -1, null, null);
                }
            }
            if (mListView != null) {

                // Cleared so the next pull-up is not skipped as a repeat of the last id.
                mLastID = null;
                mListView.a();
                mListView.setFooterShown(true);
            }
        }
    }

    @Override
    public void onOperate(int operate, Bundle data) {
        switch (operate) {
            case LIST_REFRESH:
                if (null == homeListAdapter) {
                    // With no adapter yet, re-entering the channel goes through the full init path
                    // below.
                    isInit = false;
                }
                dp.a("网络变化,重置ListView状态");
                if (mListView != null && com.lordenor.wxrd.network.b_2.a()) {
                    mListView.post(HomeListFragmentOld.this::finishLoadAndShowFooter);
                }
                // 继续执行进入分栏的处理
            case HOME_REFRESH:
                if (data != null) {
                    String name = data.getString("name");
                    // Only the fragment whose action matches the id in data reacts. The other
                    // channel fragments ignore the operation.
                    if (getArguments().getString("action").equals(data.getString("id"))) {
                        dp.c(this, "进入分栏:" + name);
                        if (!isInit) {
                            dp.c(this, "初始化列表:" + name);
                            isInit = true;
                            initHeader();
                            checkLoadData(-1, -1, null, null);
                        } else {
                            // An already initialised channel is refreshed only if autoRefreshList
                            // says enough time has passed.
                            autoRefreshList();
                        }
                    }
                }
                break;
            case AUTO_REFRESH:
                if (data != null && getArguments().getString("action").equals(data.getString("id"))) {
                    ((s) mListView.getRefreshableView()).setSelection(0);
                    mListView.setRefreshing(true);
                }
                break;
            case 4://刷新
                if (mListView != null) {
                    // Set before posting so onPullDownToRefresh sees HOME_REFRESH when the pull
                    // starts.
                    mRefreshFrom = HOME_REFRESH;
                    mListView.post(HomeListFragmentOld.this::startRefreshing);
                }
                break;
        }
    }

    private void showGuideOrRegister() {

        if (!App.b() && PrefernceUtils.getInt(70) == 1) {
            if (!com.lordenor.wxrd.action.ActionManager.getInstance().hasTask(3)) {
                startActivity(new Intent(getActivity(), RegisterGuideActivity.class));
            }
        } else {
            com.lordenor.wxrd.widget.guide.b_2.a().a(this, getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        ConfigManager.get().runUiAction(this, HomeListFragmentOld.this::pause);
    }

    @Override
    public void onPullDownToRefresh(
            com.lordenor.wxrd.widget.listview.g<s> refreshView) {
        // With no network or no adapter yet, the pull is ended after 300 ms instead of loading.
        if (com.lordenor.wxrd.network.b_2.a() && homeListAdapter != null) {

            switch (mRefreshFrom) {
                case USER_REFRESH:
                case 4:
                    mRefreshPosition = 0;
                    break;
                case HOME_REFRESH:
                    // Header rows are subtracted to get an index into the article list. Example:
                    // first visible 5 with 1 header gives position 4.
                    mRefreshPosition = ((s) mListView.getRefreshableView()).getFirstVisiblePosition() - ((s) mListView.getRefreshableView()).getHeaderViewsCount();
                    break;
                case AUTO_REFRESH:
                    // -1 skips inserting the refresh row in applyRefreshResult.
                    mRefreshPosition = -1;
                    break;
            }
            mRefreshFrom = USER_REFRESH;
            // The adapter's first id is passed as the newer-than bound for the cache query.
            loadData(homeListAdapter.c(), -1, homeListAdapter.a(), null);
            dp.a(this, "下拉刷新列表");
        } else {
            if (mListView != null) {
                mListView.postDelayed(HomeListFragmentOld.this::showNoNetworkAndStop, 300);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(
            com.lordenor.wxrd.widget.listview.g<s> refreshView) {
        if (null != homeListAdapter) {
            String lastID = homeListAdapter.b();
            dp.b("上拉加载更多列表:" + lastID);
            // Repeating the same last id would query the same page again, so the pull is just
            // ended.
            if (mLastID != null && mLastID.equals(lastID)) {
                if (mListView != null) {
                    mListView.a();
                }
            } else {

                mLastID = lastID;
                dp.c(this, "上拉加载更多列表");
                // The adapter's last id becomes the older-than bound for the next page.
                loadData(-1, homeListAdapter.d(), null, lastID);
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
        // interestItem is set by the adapter callback registered in handleSetAdapter.
        if (interestItem != null) {
            if (null != homeListAdapter)
                homeListAdapter.a(interestItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfigManager.get().runUiAction(this, HomeListFragmentOld.this::resume);
    }

    @Subscribe
    public void onStartDownEvent(StartDownEvent event) {
        if (null != homeListAdapter && homeListAdapter.f()) {
            dp.a("通知刷新下载列表");
            homeListAdapter.notifyDataSetChanged();
        }
    }


    //切换主题时更新头部
    @Subscribe
    public void onThemeChangeEvent(com.lordenor.wxrd.theme.b.a_2 event) {
        if (mHeaderView != null) {
            if (GOLD_CATID.equals(action)) {
                DbHelper.queryConfig("stocks").a(AndroidSchedulers.mainThread()).a(HomeListFragmentOld.this::handleThemeHeader);
            } else if (HOME_CATID.equals(action))
                b_2.a(mHeaderView);
        }
    }

    @Subscribe
    public void removeActionEvent(RemoveActionEvent event) {
        // Event ids are compared as strings against this channel's action.
        if (event == null || TextUtils.isEmpty(action) || !action.equals(String.valueOf(event.id)))
            return;
        if (mListView != null) {
            dp.c(this, "移除事件:" + mName + " 时间:" + System.currentTimeMillis());
            mListView.removeCallbacks(mReferenceAction);
            mListView.removeCallbacks(mLoadAction);
            // The channel stays marked as initialised only if it already shows articles, so an
            // empty channel loads again on its next entry.
            isInit = homeListAdapter != null && !homeListAdapter.isEmpty();
        }
    }

    /**
     * 延时加载数据
     */
    final void checkLoadData(long minTime, long maxTime, String lastId, String isReload) {

        // Returns without loading until the tab has been entered (isInit) and the fragment is
        // attached.
        if (getActivity() == null || TextUtils.isEmpty(action) || !isInit) return;
        dp.b("加载数据:" + mName);
        // Debounce: a newer request within 500 ms replaces the pending one, so only the last call
        // loads.
        if (mLoadAction != null) {
            mListView.removeCallbacks(mLoadAction);
        }
        mListView.postDelayed(mLoadAction = () -> handleCheckLoadData(minTime, maxTime, lastId, isReload), 500);
    }

    void handleCheckLoadData(long minTime, long maxTime, String lastId, String isReload) {
        if (TextUtils.isEmpty(App.c())) {
            gi.a(() -> loadData(minTime, maxTime, lastId, isReload));
        } else {
            loadData(minTime, maxTime, lastId, isReload);
        }
    }

    final void loadData(long minTime, long maxTime, String lastId,
                        String isReload) {
        // Both bounds at -1 means a first load, which shows the full-screen progress. A set
        // maxTime means paging, which shows the footer.
        if (-1 == maxTime && -1 == minTime) {
            mFrameView.setProgressShown(true);
        } else if (-1 != maxTime) {
            mListView.setFooterShown(true);
        }
        dp.b("loadData_minTime:" + minTime + " maxTime:" + maxTime);
        // The callback runs only when the cache query returns no rows, and ends the refreshing
        // state.
        loadCache(action, lastId, isReload, DEFAULT_STEPVALUE, () -> {
            // 缓存中没有数据时结束刷新状态
            isReferening = false;
            mListView.a();
        });
    }

    final void loadCache(String mActionId, String isReload, String lastId,
                         int stepValue, Runnable success) {
        // Three cache queries, all ordered by oid descending. A set isReload bound selects newer
        // rows, 15 at most. A set lastId bound selects older rows, 15 at most. Otherwise the first
        // 10 rows are returned.
        if (!TextUtils.isEmpty(isReload) && null != homeListAdapter) {
            loadMoreData(mActionId, "a=? and oid>?", isReload, "oid DESC limit "
                    + stepValue + " offset 0", success);
            dp.c(this, "加载下拉列表");
        } else if (!TextUtils.isEmpty(lastId) && null != homeListAdapter) {
            dp.c(this, "加载上拉列表");
            loadMoreData(mActionId, "a=? and oid<?", lastId,
                    "oid DESC limit " + stepValue + " offset 0", success);
        } else {
            dp.c(this, "加载列表");
            // The action id is bound to both placeholders so the two-argument form matches every
            // row of the channel.
            loadMoreData(mActionId, "a=? and a=?", mActionId,
                    "oid DESC limit 10 offset 0", success);
        }

    }

    /**
     * 从缓存中查询列表
     */
    private void loadMoreData(String mActionId, String selection, String oid,
                              String limit, final Runnable success) {
        // With an empty oid no query runs and success is never called.
        if (!TextUtils.isEmpty(oid))
            DbHelper.loadList(new Article(), selection, new String[]{mActionId, oid}, limit, itemList -> handleLoadMoreData(mActionId, success, itemList));
    }


    /**
     * Accepts null entries and a null array. It does nothing once the list view is gone.
     */
    private void removeCallbacks(Runnable... runnable) {
        if (mListView != null) {
            dp.c(this, "移除事件体" + mName + " 时间:" + System.currentTimeMillis());
            if (runnable != null) {
                for (int position = 0; position < runnable.length; position++) {
                    mListView.removeCallbacks(runnable[position]);
                }
            }
        }
    }

    private void pause() {
        removeCallbacks(mReferenceAction);
        if (null != homeListAdapter) {
            homeListAdapter.g();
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
        // Errors are only printed. The list stays as it is.
        n.d(action).a(id -> handleAutoRefreshList(id), HomeListFragmentOld::printAutoRefreshError);
    }

    void handleAutoRefreshList(Long time) {
        if (getActivity() != null && homeListAdapter != null && !homeListAdapter.isEmpty()) {
            if (n.a(mName, time.longValue())) {
                // Stored in mReferenceAction so pause or destroy can cancel the refresh before it
                // fires.
                mListView.postDelayed(mReferenceAction = HomeListFragmentOld.this::handleFirstLoad, 1000);
            } else {
                dp.c(this, mName + "手动添加刷新,但未到刷新时间,不刷新");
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
        n.a(datas, (itemList, is2g) -> handleAddArticleDatas(actionId, datas, itemList, is2g));
    }

    void handleAddArticleDatas(String actionId, ArrayList<Article> datas, ArrayList<Article> itemList, boolean is2g) {
        // An empty result leaves the list unchanged.
        if (itemList != null && !itemList.isEmpty()) {
            if (homeListAdapter != null) {
                Article article = itemList.get(0);
                String firstId = homeListAdapter.a();
                if (!TextUtils.isEmpty(firstId)) {
                    int size = itemList.size();
                    // Adapter count is taken before appending. It becomes the offset for ad
                    // positions in the appended batch.
                    int count = homeListAdapter.getCount();
                    // 新数据比列表第一条更新时插入到顶部，否则追加到底部
                    final boolean isNewer = article.oid - Long.valueOf(firstId) > 0L;
                    if (isNewer) {
                        mListView.postDelayed(() -> applyRefreshResult(itemList, actionId), 300);
                    } else {
                        homeListAdapter.a(itemList);
                        dp.a("addFootData");
                    }
                    // 350 ms runs after the 300 ms top insertion, so ads are placed into the list
                    // that already holds the new items.
                    mListView.postDelayed(() -> handleNativeAdsLoaded(is2g, actionId, size, isNewer, count),
                            isNewer ? 350 : 0);
                }
            }
        } else {
            dp.a("加载更多数据时,无数据:" + datas.size());
        }
        mListView.a();
    }


    /**
     * 将内容设置到列表中
     */
    private void setAdapter(
            ArrayList<Article> articleList) {
        n.a(articleList, (datas, is2g) -> handleSetAdapter(datas, is2g));
    }

    final boolean hasAttemptRemaining() {
        // Allows retry counts 0, 1 and 2, so there are at most three retries, with delays of 1000,
        // 2000 and 3000 ms. The counter is only ever incremented, so this budget covers the
        // fragment's whole life.
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    // 加载广告
    public void fetchAd(final Activity context, final int start,
                        final int end) {
        // Ends the chain once start passes end. Example: fetchAd(0, 1) stops after the step-2
        // call.
        if (start > end)
            return;
        if (getActivity() == null)
            return;

        com.baidu.mobad.feeds.a_2 ad = new com.baidu.mobad.feeds.a_2(
                context, "YOUR_AD_PLACE_ID", new com.baidu.mobad.feeds.a_2.a_2() {
            @Override
            public void onAdLoaded(final List<d> arg0) {
                // A null list stops the chain without requesting the next step.
                if (arg0 == null) {
                    return;
                }
                mNativeResponse.addAll(arg0);
                fetchAd(context, start + 1, end);
            }

            @Override
            public void onAdFailed(String arg0) {
                if (hasAttemptRemaining() && mListView != null) {
                    mCurrentRetryCount++;
                    // A retry repeats the same step, and the delay grows with each failure.
                    mListView.postDelayed(() -> fetchAd(context, start, end), DELAY_LOAD_TIME
                            * mCurrentRetryCount);
                }
            }
        });

        // 设置keywords，有助于匹配精度
        String word = new String();
        AdConfigNew bean = App.i();
        // Configured words are joined with a trailing comma, then the channel name is appended.
        // Example: words ["a", "b"] with name "汽车" give "a,b,汽车".
        if (bean != null && bean.words != null && !bean.words.isEmpty()) {
            for (String string : bean.words) {
                word += string + ",";
            }
        } else {
            word = word + "金融,微信,";
        }
        if (App.a(2131296919).equals(mName)) {
            word = word + "健康";
        } else if (!TextUtils.isEmpty(mName)) {
            word = word + mName;
        }
        dp.c(this, "请求广告关键词:" + word);
        ad.a(new g().a(word)
                .a(com.lordenor.wxrd.util.m.a((float) 1))
                .b(com.lordenor.wxrd.util.m.b((float) 1))
                .d(LOAD_AD_COUNT).c(3).a(EnumSet.of(h.TITLE,
                        h.DESC, h.ICON_IMAGE, h.MAIN_IMAGE)).a(true).a());
    }

    private void removeItem(int position) {
        gd.a(2131296509);
        // The article is read before it is removed, because afterwards the position points at the
        // next item.
        Article article = (Article) homeListAdapter.getItem(position);
        en.b(() -> deleteHotspot(article));
        homeListAdapter.a(position);
    }

    private void deleteHotspot(Article article) {
        if (article == null) {
            return;
        }
        // Deletes only the row of this channel (action) with the same article id.
        App.f().getContentResolver().delete(MyTable.URI_HOTSPOT, "a=? and id=?", new String[]{action, article.id});
    }




    /*点击刷新行时下拉刷新*/
    void startRefreshFromPull() {
        mRefreshFrom = LIST_REFRESH;
        mListView.setRefreshing(true);
    }

    //汽车头部配置
    void handleItemHeaderTheme(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    //首次加载数据
    void handleFirstLoad() {
        // Skipped when a refresh is already running or the network is down. isFirstLoad is reset
        // either way.
        if (!isFirstLoad && !isReferening && com.lordenor.wxrd.network.b_2.a()) {
            isReferening = true;
            mRefreshFrom = AUTO_REFRESH;
            dp.b(this, "首次加载数据时刷新列表:" + mName
                    + " 刷新时间:" + System.currentTimeMillis());
            mListView.setRefreshing(true);
        }
        dp.c(this, "初次刷新:" + isFirstLoad);
        isFirstLoad = false;
    }

    //加载完毕
    void finishLoadAndShowFooter() {
        mListView.a();
        mListView.setFooterShown(true);
    }

    //开始刷新
    void startRefreshing() {
        mListView.setRefreshing(true);
    }

    //没有网络通知，停止刷新
    void showNoNetworkAndStop() {
        dx.a(getActivity(), App.a(2131296833), 2131558786);
        mListView.a();
    }

    //停止刷新
    void stopRefresh() {
        mListView.a();
    }

    //主题变化时更新头部
    void handleThemeHeader(String configValue) {
        initItemHeaderViewValue(configValue);
    }

    void handleSetAdapter(ArrayList<Article> datas, boolean is2g) {
        if (null != getActivity()) {
            u scrollHelper = new u((ListView) mListView.getRefreshableView());
            dp.c(this, "设置数据,使用广告");
            homeListAdapter = new HomeListAdapter(getActivity(), datas, mFrom, 0, action, (ListView) mListView.getRefreshableView());
            mListView.setAdapter(homeListAdapter);
            mListView.postDelayed(HomeListFragmentOld.this::showGuideOrRegister, 500);
            // Ads are placed only when the 2G flag is false and there are articles to place them
            // between.
            if (!is2g && homeListAdapter != null && !homeListAdapter.isEmpty())
                com.lordenor.wxrd.util.a_2.a(action, mNativeResponse, mName,
                        (position, nativeResponse) -> handleNativeResponse(position, nativeResponse));
            scrollHelper.a(position -> removeItem(position));
            homeListAdapter.a(HomeListFragmentOld.this::startRefreshFromPull);
            // 记录不感兴趣的条目
            homeListAdapter.a(article -> interestItem = article);
            mFrameView.setContainerShown(true);
            mListView.a();
            // Passed to ConfigManager.runLayout rather than run directly.
            ConfigManager.get().runLayout(HomeListFragmentOld.this, HomeListFragmentOld.this::autoRefreshList);

            if (CAR_CATID.equals(action)) {
                DbHelper.queryConfig("hyperlinks").b(rx.g.n.b()).a(AndroidSchedulers.mainThread()).a(HomeListFragmentOld.this::handleItemHeaderTheme);
            }

            BusProvider.post(new ListLoadCompleteEvent());
        }
    }

    final void handleCarInfo(ArrayList<CarChannelInfo> channels) {
        if (channels != null) {
            // Existing child views are reused by index and only missing ones are inflated.
            // Children beyond the list size are left as they are.
            ViewGroup container = mHeaderView;
            b_2.a(container);
            int childCount = container.getChildCount();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < channels.size(); i++) {
                View view;
                if (i < childCount) {
                    view = container.getChildAt(i);
                } else {
                    view = mInflater.inflate(2130903153, container, false);
                    container.addView(view);
                }
                b_2.a(view);

                CarChannelInfo carInfo = channels.get(i);
                ImageView carImageView = (ImageView) view.findViewById(R.id.iv_icon);
                TextView carTextView = (TextView) view.findViewById(R.id.tv_name);
                bo.a().e(carImageView, carInfo.icon);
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

    final void handleStockInfo(ArrayList<StockInfo> stockInfos) {
        if (stockInfos != null) {
            ViewGroup container = mHeaderView;
            b_2.a(container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int childCount = container.getChildCount();
            for (int i = 0; i < stockInfos.size(); i++) {

                View view;
                if (i < childCount) {
                    view = container.getChildAt(i);
                } else {
                    view = inflater.inflate(2130903156, container, false);
                    container.addView(view);
                }
                b_2.a(view);

                TextView stocknameView = (TextView) view.findViewById(R.id.tv_stockname);

                TextView stockindexView = (TextView) view.findViewById(R.id.tv_stockindex);

                TextView stockchangeView = (TextView) view.findViewById(R.id.tv_stockchange);
                StockInfo stockInfo = stockInfos.get(i);
                stocknameView.setText(stockInfo.name);
                stockindexView.setText(stockInfo.index);
                stockchangeView.setText(stockInfo.change_index + "  " + stockInfo.change_percent);
                // A change_index above 0 uses red and anything else uses green. Example: 0 and
                // -1.2 are both shown green.
                b_2.a(stocknameView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.b(0 < stockInfo.change_index ? 2131493010 : 2131492946));
                b_2.a(stockindexView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.b(0 < stockInfo.change_index ? 2131493010 : 2131492946));
                b_2.a(stockchangeView, 0 < stockInfo.change_index ? "color_red" : "color_green", App.b(0 < stockInfo.change_index ? 2131493010 : 2131492946));
                view.setOnClickListener(v -> openStockPage(stockInfo, v));
            }
        }

    }

    /**
     * Parses configValue. In updateGoldInfo both arguments come from the same stock JSON.
     */
    static ArrayList<StockInfo> parseStockInfo(String configValue, String value) {
        return ca.b(configValue, StockInfo.class);
    }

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
        return ca.b(configValue, CarChannelInfo.class);
    }

    final void openCarPage(CarChannelInfo view, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", view.name);
        bundle.putString("url", view.url);
        MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
    }

    static void printHeaderError(Throwable throwable) {
        if (throwable != null) {
            dp.d(TAG + "切换报错：" + throwable.getMessage());
        }
    }

    static Map parseConfig(String configValue) {
        return ca.a(configValue);
    }

    final void openSearch(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("word", "");
        MoreActivity.startWithFragmentClass(getActivity(), ComprehensiveSearchFragment.class, bundle);
    }

    final void handleConfigMap(final String configValue, Map map) {
        if (map != null && !map.isEmpty()) {
            // The header is created on the first non-empty config and reused after that. The
            // finance channel gets extra divider padding.
            if (mHeaderView == null) {
                if (getActivity() == null) {
                    return;
                }
                DivideLinearLayout layout = (DivideLinearLayout) View.inflate(getActivity(), 2130903050, null);
                if (GOLD_CATID.equals(action)) {
                    layout.setItemDividePadding((int) App.f(2131099717));
                }
                if (layout != null) {
                    mHeaderView = layout;
                    b_2.a(layout);
                    ((s) mListView.getRefreshableView()).addHeaderView(layout);
                }
            }
            String hyperlinkJson = (String) map.get("hyperlinks");
            String stockJson = (String) map.get("stocks");
            // Only the section for this channel is applied, and the whole config string is then
            // stored back under that key.
            if (CAR_CATID.equals(action) && !TextUtils.isEmpty(hyperlinkJson)) {
                updateCarInfo(hyperlinkJson);
                DbHelper.saveConfig("hyperlinks", configValue);
            } else if (GOLD_CATID.equals(action) && !TextUtils.isEmpty(stockJson)) {
                updateGoldInfo(stockJson);
                DbHelper.saveConfig("stocks", configValue);
            }
        }
    }

    private void updateCarInfo(String configValue) {
        a_2.a(configValue).b(rx.g.n.b()).a(AndroidSchedulers.mainThread()).b(value -> parseCarInfo(configValue, value)).a(this::handleCarInfo, HomeListFragmentOld::printCarInfoError);
    }

    static void printCarInfoError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void updateGoldInfo(String configValue) {
        a_2.a(configValue).b(rx.g.n.b()).a(AndroidSchedulers.mainThread()).b(value -> parseStockInfo(configValue, value)).a(this::handleStockInfo, HomeListFragmentOld::printGoldInfoError);
    }

    void handleLoadMoreData(String mActionId, Runnable success, ArrayList<Article> itemList) {
        boolean isNotMore = false;
        // isNotMore is true when rows arrived. The callback runs only for an empty result.
        if (itemList != null && itemList.size() > 0) {
            isNotMore = true;
            dp.c(this, "加载内容_loadMoreData");
            if (homeListAdapter == null) {
                setAdapter(itemList);
            } else if (itemList != null) {
                addArticleDatas(itemList, mActionId);
            }
        } else if (!com.lordenor.wxrd.network.b_2.a()) {
            // Empty cache with no network hides the footer and ends loading.
            mListView.post(HomeListFragmentOld.this::finishFooterLoad);
        }
        if (!isNotMore && success != null) {
            success.run();
        }
    }

    void finishFooterLoad() {
        mListView.setFooterShown(false);
        mListView.a();
    }

    void applyRefreshResult(ArrayList<Article> itemList, String mActionId) {
        if (homeListAdapter != null) {
            ArrayList<Article> temp = homeListAdapter.h();
            if (mRefreshItem != null) {
                // Removes the previous refresh row, so the list never holds more than one.
                temp.remove(mRefreshItem);
            }
            if (mRefreshPosition >= 0) {
                // Inserted into the existing items before the new batch is handed to the adapter.
                temp.add(mRefreshPosition, mRefreshItem = new Article(9));//刷新行
            }
            homeListAdapter.c(itemList);
            n.b(mActionId);
            dx.a(getActivity(), App.a(2131297199, itemList.size()), 2131558786);
        }
    }

    final void handleAdPosition(int adPosition, d nativeResponse, Boolean isNull) {
        if (!isNull) {
            homeListAdapter.a(adPosition, new Article(nativeResponse));
        }
    }


    final void handleNativeAdded(int size, boolean isNewer, int count, int adPosition, d nativeResponse) {

        // Only ads whose position falls inside the new batch are placed.
        if (homeListAdapter != null && null != homeListAdapter && adPosition < size) {
            if (!isNewer) {
                // An appended batch starts after the earlier items. Example: count 20 and ad
                // position 3 give index 23.
                adPosition += count;
            }
            if ((Article) homeListAdapter.getItem(adPosition) != null) {
                homeListAdapter.a(adPosition, new Article(nativeResponse));
            }
        }
    }

    final void handleNativeResponse(int mPosition, d nativeResponse) {
        if (null != homeListAdapter) {
            com.lordenor.wxrd.util.a_2.a(homeListAdapter.h(), isNull -> handleAdPosition(mPosition, nativeResponse, isNull));
        }
    }

    final void handleNativeAdsLoaded(boolean is2g, String actionId, int size, boolean isNewer, int count) {
        if (!is2g && homeListAdapter != null && !homeListAdapter.isEmpty()) {
            com.lordenor.wxrd.util.a_2.a(actionId, mNativeResponse, mName,
                    (position, nativeResponse) -> handleNativeAdded(size, isNewer, count, position, nativeResponse));
        }
        // Cleared even when no ads were placed, which ends the automatic-refresh guard.
        isReferening = false;
    }

}

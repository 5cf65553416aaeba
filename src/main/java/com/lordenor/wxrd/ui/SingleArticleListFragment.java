/*
 * Shows one channel's article list with a subscribe bar, reading articles from the local article
 * table first and going to the network only when that read finds nothing. loadData builds a
 * network-request Runnable and hands it to loadArticles. queryArticles reads the table, and
 * handleLoadResult either shows the rows or runs that Runnable. After the request, the table is
 * read again with no Runnable, so the cycle ends. The first batch of rows builds the adapter in
 * setupAdapter, and later batches go through appendArticles, which appends or prepends them by
 * behot_time. The adapter field is shared state: most handlers branch on whether it is null, and
 * onDestroyView sets it back to null.
 */
package com.lordenor.wxrd.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Must be created through newInstance, because onCreate fills channel only from the arguments and
 * the view and activity callbacks dereference channel.
 */
public class SingleArticleListFragment extends TitleBarFragment implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    @ID(id = R.id.lv_home_list)
    PullToRefreshListView listView;
    @ID(id = R.id.fv_frame)
    FrameView frameView;
    /**
     * Bar holding the subscribe button; hidden once the channel is known to be subscribed, either
     * from the database check or after a successful add.
     */
    @ID(id = R.id.ll_bottom_panel)
    View bottomPanel;

    /**
     * Null until the first non-empty batch reaches setupAdapter, and null again after
     * onDestroyView. Whether it is null decides if a batch builds the list or is merged into it,
     * and whether a failure shows the full-screen empty view or a footer retry.
     */
    HomeListAdapter adapter;
    String channelId;
    String channelName;
    /**
     * Read from the "update" argument and only passed on in the ChannelSubscribeEvent posted after
     * subscribing.
     */
    boolean shouldUpdate;
    /**
     * Fixed in onCreate; passed to the adapter and stamped on each article opened in the web view.
     */
    private int fromType;

    /**
     * Values written to loadState: idle on pull-up, refreshing when the adapter asks for a
     * refresh, and initial refresh when autoRefreshIfNeeded starts one.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_INITIAL_REFRESH = 2;

    /**
     * Index where updateArticles inserts the marker item before prepending; the code here only
     * ever sets it to 0, and a negative value would skip the marker.
     */
    private int refreshPosition;
    private int loadState;
    private static final long REFRESH_DELAY_MS = 1000;
    /**
     * The marker inserted by the last updateArticles call, kept so the next call can remove it and
     * at most one marker stays in the list.
     */
    private Article placeholderArticle;

    /**
     * Set true only when the network request for the initial load (both times -1) actually starts,
     * meaning the table had no rows. autoRefreshIfNeeded then skips its automatic refresh, since
     * the list just came from the network.
     */
    boolean isFirstLoad;
    /**
     * Key of the previous pull-down. A pull-down with the same key only closes the header instead
     * of querying again.
     */
    private String lastTopKey;
    ChannelItem channel;
    /**
     * The delayed auto-refresh check posted by setupAdapter, kept so onDestroyView can remove it
     * from the list view's queue.
     */
    private Runnable pendingRunnable;

    /**
     * Packs the channel under "item" and the flag under "update"; onCreate reads the same keys, so
     * both must change together.
     */
    public static SingleArticleListFragment newInstance(ChannelItem item, boolean shouldUpdate) {
        final SingleArticleListFragment fragment = new SingleArticleListFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putBoolean("update", shouldUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // channelId is the String form of the numeric channel id and is the value every article
        // query filters on.
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            channel = args.getParcelable("item");
            channelId = String.valueOf(channel.id);
            channelName = channel.name;
            shouldUpdate = args.getBoolean("update");
            fromType = 17;
        }
    }

    @Override
    public View createContent(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // ViewHelper.init binds the @ID fields against this view, so they exist by the time
        // onViewCreated and onActivityCreated run.
        final View view = layoutInflater.inflate(R.layout.fragment_single_article_list, viewGroup, false);
        ViewHelper.init(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView addChannel = (TextView) view.findViewById(R.id.tv_add_channel);
        // The subscription check runs first, and its result is chained into a row count before the
        // button is set up.
        // 用户删掉的栏目留着行(is_use=0), 只有在用的才算已订阅
        DbHelper.queryExists(MyTable.URI_COLUMN, "id=? and is_use=?", new String[]{String.valueOf(channel.id), "1"}, value ->
                refreshSubscribeState(addChannel, value)
        );
    }


    /**
     * Hides the bar at once for a subscribed channel, then counts all rows in the column table;
     * that count becomes the channel's sort value in updateSubscribeView.
     */
    private void refreshSubscribeState(TextView textView, Boolean subscribed) {
        if (subscribed) {
            bottomPanel.setVisibility(View.GONE);
        }
        DbHelper.countRows(MyTable.URI_COLUMN, null, null, value ->
                        updateSubscribeView(subscribed, textView, value)
        );
    }

    /**
     * Example: with 7 rows in the column table and an unsubscribed channel, channel.sort becomes
     * 7, is_use 0, and the button stays enabled with the "just add" text. When subscribed, the
     * button is disabled, so its click listener cannot fire.
     */
    private void updateSubscribeView(Boolean subscribed, TextView textView, Integer value) {
        channel.sort = value;
        channel.is_use = subscribed ? 1 : 0;
        textView.setEnabled(!subscribed);
        textView.setText(subscribed ? R.string.already_subscribe : R.string.just_add);
        textView.setOnClickListener(v -> onSubscribeClick(textView, v));
    }

    /**
     * The clicked view is unused; addChannel updates the TextView captured in updateSubscribeView.
     */
    private void onSubscribeClick(TextView textView, View view) {
        addChannel(textView);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(channel.name);
        // Pulls are accepted at both ends. The load below passes -1 for both times and null keys,
        // which loadData and loadArticles treat as the initial load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        frameView.setEmptyInfo(R.string.empty_channel_list_info);
        frameView.setErrorInfo(null);
        frameView.setErrorIcon(R.drawable.img_default);
        frameView.setErrorShown(true);
        loadData(-1, -1, null, null);
    }

    /**
     * Sends the channel id to the add_channels request. Only on success, with the fragment still
     * attached, does it update the button, the bar and the channel, and then persist the channel
     * in a background task.
     */
    private void addChannel(final TextView textView) {
        // The progress is shown for the duration of the request, and either callback hides it
        // again.
        setLoading(true);
        HttpManager.requestWithParams(null, "add_channels", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int errCode, Map<String, String> params, String errMsg) {
                // The callback can arrive after the fragment has been detached; then nothing is
                // touched, the loading indicator included.
                if (getActivity() != null) {
                    setLoading(false);
                    if (isSuccess) {
                        ToastUtils.showSuccessPrompt(R.string.add_complete);
                        textView.setEnabled(false);
                        textView.setText(R.string.already_subscribe);
                        bottomPanel.setVisibility(View.GONE);
                        channel.is_use = 1;
                        channel.isNew = true;
                        RunUtils.runAsync(this::saveSubscribedChannel);
                    }
                }
            }

            // Places the channel after every other row: the highest sort in the column table plus
            // one, so a maximum of 12 gives 13. With no cursor or no row, the base stays 10000 and
            // the channel gets 10001. The event is posted after the upsert and carries the updated
            // channel and the shouldUpdate flag.
            void saveSubscribedChannel() {
                final Cursor cursor = App.getAppResolver().query(MyTable.URI_COLUMN, new String[]{"MAX(sort) as sort"}, null, null, null);
                int sort = 10000;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        sort = cursor.getInt(0);
                    }
                    cursor.close();
                }
                channel.sort = sort + 1;
                DbHelper.upsert(channel, "id=?", String.valueOf(channel.id));
                BusProvider.post(new ChannelSubscribeEvent(channel, shouldUpdate));
            }

            @Override
            public void onFail(boolean isSuccess, Exception e) {
                // Only the loading indicator is reset; the button and bar keep their unsubscribed
                // state, so the user can try again.
                setLoading(false);
            }
        }, channel.id);
    }

    /**
     * minTime and topKey come from a pull-up and describe the list's first item; maxTime and
     * bottomKey come from a pull-down and describe its last item. -1 and null mean unset.
     */
    private void loadData(final long minTime, final long maxTime, final String topKey,
                          final String bottomKey) {
        Loger.error("loadData_minTime:" + minTime + " maxTime:" + maxTime);
        // Nothing runs once the fragment is detached or channelId is empty, and no progress or
        // footer is shown in that case.
        if (getActivity() == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        // 第一次加载列表
        if (-1 == maxTime && -1 == minTime) {
            frameView.setProgressShown(true);
        }
        // Any maxTime other than -1 marks a load at the end of the list, so the footer spinner
        // stays visible while it runs.
        if (-1 != maxTime) {
            listView.setFooterShown(true);
        }
        // 从数据库里加载
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Recorded only when the network is actually needed, so autoRefreshIfNeeded can
                // tell a list read from the table from one that just came from the network.
                isFirstLoad = (-1 == minTime && -1 == maxTime);
                if (-1 != maxTime) {
                    listView.setFooterShown(true);
                }
                // 从网络刷新
                ArticleUtils.requestArticles(this, channelId, minTime, maxTime, topKey, bottomKey, (result, array, msg, e) -> {
                    // The keys and times this load began with are handed on, so every retry below
                    // repeats the same request.
                    onRequestResult(topKey, bottomKey, maxTime, minTime, result, (ArrayList) array, msg, e);
                });
            }

            void onRequestResult(String topKey, String bottomKey, long maxTime, long minTime, boolean result, ArrayList array, String msg, HttpException e) {
                // handleResult changes views, so it is moved to the UI thread.
                SingleArticleListFragment.this.runOnUiThread(() -> {
                    handleResult(result, topKey, bottomKey, array, e, maxTime, minTime);
                });
            }

            // On success, the fetched rows are read back from the table rather than shown
            // directly, with no Runnable, so an empty read cannot trigger another request. On
            // failure, a list without an adapter gets a full-screen empty view or a frame retry
            // action. A list with an adapter gets a footer retry only for an end-of-list load.
            // Every path ends by closing the refresh header.
            void handleResult(boolean result, String topKey, String bottomKey, ArrayList array, HttpException e, long maxTime, long minTime) {
                Loger.recordVerbose(SingleArticleListFragment.this, "Result_加载内容");
                if (result) {
                    Loger.recordVerbose(SingleArticleListFragment.this, "请求成功:success");
                    // 对刷新接口数据处理
                    loadArticles(channelId, topKey, bottomKey, array.size(), null);
                } else {
                    if (null != e) {
                        if (null != adapter && -1 != maxTime) {
                            listView.setFooterTryListener(() -> {
                                loadData(minTime, maxTime, topKey, bottomKey);
                            });
                        } else if (null == adapter) {
                            // The empty view with its retry listener appears when the network is
                            // up or the error code is 5 or 4; otherwise the frame gets a repeat
                            // action. Both retries show progress and rerun this same load.
                            if (RxHttp.checkNetWork() || e.code == 5 || e.code == 4) {
                                frameView.setEmptyShown(true);
                                frameView.setEmptyListener((v) -> {
                                    frameView.setProgressShown(true);
                                    loadData(minTime, maxTime, topKey, bottomKey);
                                });
                                BusProvider.post(new ListLoadCompleteEvent());
                            } else {
                                frameView.setRepeatRunnable(() -> {
                                    frameView.setProgressShown(true);
                                    loadData(minTime, maxTime, topKey, bottomKey);
                                });
                            }
                        }
                    } else {
                        // The request failed without an exception. With no adapter yet, the same
                        // choice is made from the network state alone.
                        if (null == adapter) {
                            if (RxHttp.checkNetWork()) {
                                frameView.setEmptyShown(true);
                                frameView.setEmptyListener((v) -> {
                                    frameView.setProgressShown(true);
                                    loadData(minTime, maxTime, topKey, bottomKey);
                                });
                                BusProvider.post(new ListLoadCompleteEvent());
                            } else {
                                frameView.setRepeatRunnable(() -> {
                                    frameView.setProgressShown(true);
                                    loadData(minTime, maxTime, topKey, bottomKey);
                                });
                            }
                        } else {
                            // 上拉表示没有刷新出新数据
                            if (-1 != maxTime) {
                                // A pull that brings no new data is reported through
                                // ExceptionUtils.fatal with the channel name; only the end-of-list
                                // case also hides the footer.
                                listView.setFooterShown(false);
                                ExceptionUtils.fatal(null, "分栏:" + channelName + " 上拉没有刷新出数据");
                            }
                            // 下拉表示没有刷新出新数据
                            else if (-1 != minTime) {
                                ExceptionUtils.fatal(null, "分栏:" + channelName + " 下拉没有刷新出数据");
                            }
                        }
                    }
                }
                listView.onRefreshComplete();
            }
        };
        // The table is read first with a limit of 10; the Runnable above runs only when that read
        // returns no rows.
        loadArticles(channelId, topKey, bottomKey, 10, runnable);
    }


    /**
     * Every caller here passes channelId as the first argument, and offset becomes the LIMIT while
     * OFFSET stays 0. A key selects its branch only once an adapter exists; otherwise the
     * channel's first ten rows are read. Example: bottomKey "500" with an adapter gives "a=? and
     * oid<?" with arguments channelId and "500", highest oid first.
     */
    private void loadArticles(String channelName, String topKey, String bottomKey, int offset, Runnable runnable) {
        String order = "oid DESC limit " + offset + " offset 0";
        // 下拉列表
        if (!TextUtils.isEmpty(topKey) && null != adapter) {
            queryArticles(channelName, "a=? and oid>?", topKey, order, runnable);
            Loger.recordVerbose(this, "加载下拉列表");
        }
        // 上拉列表
        else if (!TextUtils.isEmpty(bottomKey) && null != adapter) {
            Loger.recordVerbose(this, "加载上拉列表");
            queryArticles(channelName, "a=? and oid<?", bottomKey, order, runnable);
        } else {
            Loger.recordVerbose(this, "加载列表");
            // The initial read ignores the requested limit and binds the channel to both
            // placeholders, so the condition reduces to the channel match.
            order = "oid DESC limit 10 offset 0";
            queryArticles(channelName, "a=? and a=?", channelName, order, runnable);
        }
    }


    private void queryArticles(String channelName, String where, String orderValue, String order, Runnable runnable) {
        // orderValue fills the second placeholder. When it is empty, both the read and its
        // Runnable are skipped, so no network request starts.
        if (TextUtils.isEmpty(orderValue)) return;
        DbHelper.loadList(new Article(), where, new String[]{channelName, orderValue}, order, value -> {
            handleLoadResult(runnable, value);
        });
    }

    /**
     * Rows go to prepareArticles when there is no adapter yet and to processArticles otherwise. A
     * null or empty result runs the Runnable, which for loadData is the network request. When the
     * network is also unavailable, the footer and header are first closed through a post.
     */
    private void handleLoadResult(Runnable runnable, ArrayList value) {
        boolean deal = false;
        if (value != null && value.size() > 0) {
            deal = true;
            Loger.recordVerbose(this, "加载内容_loadMoreData");
            if (adapter == null) {
                prepareArticles(value);
            } else if (value != null) {
                processArticles(value);
            }
        } else {
            if (!HttpManager.isNetworkAvailable()) {
                listView.post(this::stopFooterLoading);
            }
        }
        if (!deal) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    final void stopFooterLoading() {
        listView.setFooterShown(false);
        listView.onRefreshComplete();
    }


    /**
     * Uses the oid and behot time of the adapter's last item as bottomKey and maxTime, so the
     * table read asks for a smaller oid. Without an adapter, the header is simply closed through a
     * post.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (null != adapter) {
            String key = adapter.getLastOid();
            Loger.error("下拉刷新列表:" + key);
            if (lastTopKey != null && lastTopKey.equals(key)) {
                if (null != listView) {
                    listView.onRefreshComplete();
                }
            } else {
                lastTopKey = key;
                Loger.recordVerbose(this, "下拉刷新列表");
                loadData(-1, adapter.getLastBehotTime(), null, key);
            }
        } else {
            if (listView != null) {
                listView.post(this::stopRefreshing);
            }
        }
    }

    final void stopRefreshing() {
        listView.onRefreshComplete();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Needs both the network and an adapter. It resets the marker position and loadState, then
        // loads with the first item's behot time and oid as minTime and topKey, so the table read
        // asks for a larger oid. Otherwise a no-network prompt appears after 300 ms, even when
        // only the adapter is missing.
        if (HttpManager.isNetworkAvailable() && null != adapter) {
            refreshPosition = 0;
            loadState = STATE_IDLE;
            String key = adapter.getFirstOid();
            loadData(adapter.getFirstBehotTime(), -1, key, null);
            Loger.recordVerbose(this, "上拉刷新列表");
        } else {
            if (null != listView) {
                listView.postDelayed(this::showNoNetwork, 300);
            }
        }
    }

    final void showNoNetwork() {
        PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.no_network_info), R.id.rl_container);
        listView.onRefreshComplete();
    }


    private void processArticles(final ArrayList<Article> list) {
        // ArticleUtils.initArticles prepares the raw rows and calls back with the list to show;
        // the raw list is used only for the log when that result is empty.
        ArticleUtils.initArticles(list, (resultList, isOtherData) -> appendArticles(list, resultList, isOtherData));
    }

    /**
     * Compares the batch's first behot_time with the adapter's first item. Example: a head at 1000
     * and a batch head at 1200 (or exactly 1000) means newer items, which updateArticles prepends
     * after 300 ms; a batch head at 900 is appended. When the adapter's first time is 0 or less,
     * or the adapter is gone, the batch is dropped. The header is closed in every case.
     */
    private void appendArticles(ArrayList list, ArrayList resultList, boolean isOtherData) {
        if (resultList != null && !resultList.isEmpty()) {
            Loger.info("加载更多数据:" + resultList.size());
            if (null != adapter) {
                Article temp = (Article) resultList.get(0);
                long lastTime = adapter.getFirstBehotTime();
                if (0 < lastTime) {
                    int delt = resultList.size() - adapter.getCount();
                    boolean isLess = (temp.behot_time - lastTime) >= 0;
                    if (isLess) {
                        listView.postDelayed(() -> updateArticles(resultList), 300L);
                    } else {
                        adapter.appendItems(resultList);
                        Loger.info("addFootData");
                    }
                }
            }
        } else {
            Loger.info("加载更多数据时,无数据:" + list.size());
        }
        listView.onRefreshComplete();
    }


    /**
     * Edits the adapter's item list directly: the old marker is removed, a new Article(9) is
     * inserted at refreshPosition, and then the batch goes to prependItems. Nothing happens if the
     * adapter was released during the delay.
     */
    final void updateArticles(ArrayList resultList) {
        if (null != adapter) {
            final ArrayList<Article> list = adapter.getItems();
            if (placeholderArticle != null) {
                list.remove(placeholderArticle);
            }
            Loger.info("refreshPosition:" + refreshPosition);
            if (refreshPosition >= 0) {
                placeholderArticle = new Article(9);
                list.add(refreshPosition, placeholderArticle);
            }
            adapter.prependItems(resultList);
            final String msg = App.getStr(R.string.update_item, resultList.size());
            PromptUtils.showCroutonWithId(getActivity(), msg, R.id.rl_container);
        }
    }


    private void prepareArticles(final ArrayList<Article> list) {
        ArticleUtils.initArticles(list, (resultList, other) -> setupAdapter(resultList, other));
    }

    private void setupAdapter(ArrayList list, boolean isOther) {
        // Returns without building anything once the fragment is detached.
        if (getActivity() == null) return;
        final DismissListView dismissListView = new DismissListView(listView.getRefreshableView());
        adapter = new HomeListAdapter(getActivity(), list, fromType, HomeListAdapter.LIST_TYPE_HOME, channelId, listView.getRefreshableView());
        listView.setAdapter(adapter);
        listView.postDelayed(this::showGuide, 500);
        dismissListView.setOnDismissListener(value -> dismissItem(value));
        adapter.setOnRefreshListener(this::startRefresh);
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleOpen(View view, Article article) {
                // Items with a special_id open a special list, and types 0 and 2 open the web view
                // with request code 1. Any other type opens in WebAdFragment and records a click
                // event for its ad_id.
                if (!TextUtils.isEmpty(article.special_id)) {
                    MoreActivity.startWithFragment(getActivity(), SpecialListFragment.newInstance(channelId, channelName, article.special_id));
                } else if (0 == article.article_type || 2 == article.article_type) {
                    Bundle bundle = new Bundle();
                    article.from = fromType;
                    article.catid = channelId;
                    bundle.putLong("time", System.currentTimeMillis());
                    bundle.putParcelable("item", article);
                    bundle.putString("article_look_from", "special");
                    WebViewActivity.launchForResult(SingleArticleListFragment.this, getActivity(), bundle, 1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", article.title);
                    bundle.putString("url", article.url);
                    bundle.putString("webview_thumb", article.thumb);
                    MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
                    ServerUtils.collectAdEvent(3, "click", 1, article.ad_id);
                }
            }

            @Override
            public void onSearchWord(View view, String word) {

            }

            @Override
            public void onArticleDislike(View v, int position, Article article) {
                ArticleUtils.dislikeItem(dismissListView, v, position, article.id);
            }


        });
        // The time compared against the cache is the first item's behot_time; an empty list uses
        // the current time instead.
        final long lastTime = (list == null || list.isEmpty()) ? System.currentTimeMillis() : ((Article) list.get(0)).behot_time;
        // 判断是否需要执行刷新
        listView.postDelayed(pendingRunnable = () -> autoRefreshIfNeeded(lastTime), REFRESH_DELAY_MS);
        frameView.setContainerShown(true);
        BusProvider.post(new ListLoadCompleteEvent());
        listView.onRefreshComplete();
    }

    final void showGuide() {
        GuideManager.getInstance().showGuide(this, getActivity());
    }


    private void dismissItem(int position) {
        ToastUtils.showToast(R.string.dismiss_info);
        // The item is fetched before removeItemAt, because after removal the position would point
        // at another row; the delete then runs in the background with that item.
        final Article item = adapter.getItem(position);
        RunUtils.runAsync(() -> deleteArticle(item));
        adapter.removeItemAt(position);
    }

    private void deleteArticle(Article item) {
        if (item != null) {
            final ContentResolver resolver = App.getAppContext().getContentResolver();
            final String where = "a=? and id=?";
            // Matches both the channel and the article id, so rows for the same article under
            // another channel stay.
            resolver.delete(MyTable.URI_ARTICLE, where, new String[]{channelId, item.id});
        }
    }

    /**
     * Called by the adapter's refresh request; setRefreshing(true) shows the pull header.
     */
    final void startRefresh() {
        loadState = STATE_REFRESHING;
        listView.setRefreshing(true);
    }

    /**
     * A refresh starts only when the list came from the table (isFirstLoad false), the network is
     * available, and ArticleUtils reports the time as expired. The log reports both flags whether
     * or not a refresh started.
     */
    private void autoRefreshIfNeeded(long lastTime) {
        final boolean isCacheExpired = ArticleUtils.isCacheExpired(channelName, lastTime);
        if (!isFirstLoad && HttpManager.isNetworkAvailable() && isCacheExpired) {
            isFirstLoad = false;
            loadState = STATE_INITIAL_REFRESH;
            Loger.recordVerbose(this, "首次加载数据时刷新列表:" + channelName + " 刷新时间:"
                    + System.currentTimeMillis());
            listView.setRefreshing(true);
        }
        Loger.recordVerbose(this, "准备刷新:" + isCacheExpired + " 初次刷新:" + isFirstLoad);
    }

    @Override
    public void onDestroyView() {
        removeCallbacks(pendingRunnable);
        if (adapter != null) {
            // The adapter drops its callbacks and is cleared on the UI thread. Handlers
            // check adapter for null because it becomes null afterwards.
            releaseAdapter();
        }
        super.onDestroyView();
    }

    final void releaseAdapter() {
        // Called only with a non-null adapter; it is released and emptied before the field is
        // cleared.
        adapter.release();
        adapter.clearItems();
        adapter = null;
    }

    /**
     * Removes each given Runnable from the list view's queue; does nothing when listView is not
     * bound.
     */
    private void removeCallbacks(Runnable... runnables) {
        if (null != listView) {
            Loger.recordVerbose(this, "移除事件体" + channelName + " 时间:" + System.currentTimeMillis());
            if (runnables != null) {
                for (int i = 0; i < runnables.length; i++) {
                    listView.removeCallbacks(runnables[i]);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open an article in WebViewActivity; when it returns,
        // the user info is cleared whatever the result code.
        if (1 == requestCode) {
            App.clearUserInfo();
        }
    }

    @Subscribe
    public void onStartDownEvent(StartDownEvent event) {
        // The list is redrawn only when the adapter reports downloads.
        if (adapter != null) {
            if (adapter.hasDownloads()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onRecordArticleEvent(RecordArticleEvent event) {
        if (adapter != null) {
            // The redraw goes through a background task and then back to the UI thread, where
            // adapter notifications must run.
            RunUtils.runAsync(this::reloadAdapter);
        }
    }

    private void reloadAdapter() {
        runOnUiThread(adapter::notifyDataSetChanged);
    }
}

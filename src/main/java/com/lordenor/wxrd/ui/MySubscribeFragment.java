/*
 * Shows the user's subscribed-article feed, or a tag-cloud guide when the user has no
 * subscriptions or no uid. initSubscribeList decides which view to show and starts the first load.
 * loadSubscribeDatas fetches pages through HttpManager, and the pull handlers and event-bus
 * subscribers all feed into it. mAdapter is the shared state: when it is null the next successful
 * load builds a fresh list, and when it is set later loads append or prepend to it. Bus
 * registration in onActivityCreated is paired with unregistration in onDestroy.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.ReferenceEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.SubscribeAdapter;
import com.lordenor.wxrd.list.adapter.SubscribeItemClickListener;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.guide.SubscribeGuideFragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.OnSubscribeClickListener;
import com.lordenor.wxrd.widget.SubscribeView;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

import rx.functions.Action1;

public class MySubscribeFragment extends MyFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ID(id = R.id.fv_subscribe)
    FrameView mFrameView;

    @ID(id = R.id.pb_head_indicator)
    ProgressBar mIndeterminate;

    @ID(id = R.id.listview)
    PullToRefreshListView mListView;

    SubscribeAdapter mAdapter;

    @ID(id = R.id.subscribe_view)
    SubscribeView mSubscribeView;

    @ID(id = R.id.ll_subscribe)
    private View mUnSubscribeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here means bus events can arrive once the views injected in onCreateView
        // exist.
        BusProvider.register(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        initSubscribeList();
        // At most one guide is shown per call. Flag 51 triggers the GuideManager guide once; only
        // after that has been set does flag 52 allow the SubscribeGuideFragment overlay, also
        // once.
        if (PrefernceUtils.isFlagUnset(51)) {
            PrefernceUtils.putBoolean(51, true);
            GuideManager.getInstance().showGuide(this, getActivity());
        } else if(PrefernceUtils.isFlagUnset(52)){
            PrefernceUtils.putBoolean(52,true);
            FragmentUtils.addFragment(getActivity(), new SubscribeGuideFragment(),R.id.container,true,false);
        }
    }

    /**
     * Decides between the guide and the feed from two checks: whether a uid is set and whether the
     * subscribe table has at least one row.
     */
    private void initSubscribeList() {
        final Cursor cursor = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, null, null, null, null);
        // A null cursor counts as empty, and so does a cursor whose moveToFirst fails.
        boolean isEmpty = cursor == null ? true : !cursor.moveToFirst();
        // The cursor was only needed for the emptiness check above, so closing it on a background
        // runnable does not affect the result.
        RunUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
        if (TextUtils.isEmpty(App.getUid()) || isEmpty) {
            showSubscribeGuide();
        } else {
            setLayoutStatus(true);
            mIndeterminate.setVisibility(View.VISIBLE);
            mFrameView.setProgressShown(true);
            // Dropping the old adapter sends the next successful load into the build-a-new-adapter
            // branch, so the list is rebuilt rather than appended to.
            if (mAdapter != null) {
                mAdapter.clearItems();
                mAdapter = null;
            }
            mListView.setFooterShown(true);
            // Passing -1 for both ids requests the first page with no since or max bound.
            loadSubscribeDatas(-1, -1);
        }

    }


    /**
     * Hides the feed and rebuilds the tag cloud with seven fixed labels. It also fills in the user
     * name and cover from preference keys 13 and 14.
     */
    final void showSubscribeGuide() {
        setLayoutStatus(false);
        mSubscribeView.clearItems();
        mSubscribeView.addSubscribeItem(View.NO_ID, "科技", 40, 16, 1, 15, 10);
        mSubscribeView.addSubscribeItem(View.NO_ID, "宠物", 30, 12, 2, 50, -15);
        mSubscribeView.addSubscribeItem(View.NO_ID, "美文", 60, 18, 2, 90, -10);
        mSubscribeView.addSubscribeItem(View.NO_ID, "健康", 45, 16, 2, 180, 0);
        mSubscribeView.addSubscribeItem(View.NO_ID, "美食", 35, 13, 2, 225, -10);
        mSubscribeView.addSubscribeItem(View.NO_ID, "娱乐", 50, 15, 2, 270, -5);
        mSubscribeView.addSubscribeItem(View.NO_ID, "笑话", 35, 13, 1, 315, 0);
        // Animating out and then in restarts the entry animation for the items just added.
        mSubscribeView.animateItemsOut();
        mSubscribeView.animateItemsIn();
        mSubscribeView.setUserName(PrefernceUtils.getString2(13));
        ImageLoaderHelper.getInstance().displayDefaultImage(mSubscribeView.getUserCoverView(),
                PrefernceUtils.getString2(14));
        mSubscribeView.setOnSubscribeClickListener(new OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(String word) {
                Bundle args = new Bundle();
                args.putString("word", word);
                MoreActivity.startWithFragmentClass(getActivity(), SubscribeFragment.class, args);
            }
        });
    }


    /**
     * true shows the feed frame and hides the unsubscribed layout; false does the reverse.
     */
    final void setLayoutStatus(boolean status) {
        mFrameView.setVisibility(status ? View.VISIBLE : View.GONE);
        mUnSubscribeLayout.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    /**
     * sinceId and maxId select the page: (-1, -1) is the first load, (min, -1) a pull-down for
     * newer items, and (-1, max) a pull-up for older ones. Both values are captured so the retry
     * runnable can repeat the same request.
     */
    final void loadSubscribeDatas(final int sinceId, final int maxId) {
        HttpManager.requestWithListener(this, "my_subscribe_list", new HttpManager.ResponseListener() {
            @Override
            public void onSuccess2(boolean cache, int code, String json) {
                // The response can arrive after the fragment has detached, and the code below
                // needs the activity.
                if (getActivity() == null) {
                    return;
                }
                // The JSON is parsed only when the cache flag is true; the non-cache branch just
                // settles the footer or the guide.
                if (cache) {
                    JsonUtils.parseArray(json, com.lordenor.wxrd.bean.AccountSubscribe.class, new Action1<ArrayList<com.lordenor.wxrd.bean.AccountSubscribe>>() {
                        @Override
                        public void call(final ArrayList<com.lordenor.wxrd.bean.AccountSubscribe> list) {
                            if (list == null || list.isEmpty()) {
                                // An empty result shows the guide only when nothing is displayed
                                // yet, so an empty page during paging leaves the current list in
                                // place.
                                if (mAdapter == null) {
                                    showSubscribeGuide();
                                }
                            } else {
                                setLayoutStatus(true);
                                // Append is checked before prepend. Example: a pull-up with max id
                                // 500 calls loadSubscribeDatas(-1, 500), so maxId is not -1 and
                                // the items are appended.
                                if (mAdapter != null && -1 != maxId) {
                                    mAdapter.appendItems(list);
                                } else if (mAdapter != null && -1 != sinceId) {
                                    mAdapter.prependItems(list);
                                    // Preference key 46 holds the input_time of the first item in
                                    // the newest page received, both here and for a fresh list.
                                    PrefernceUtils.putLong(46, list.get(0).input_time);
                                } else {
                                    // Reached on a first load, or whenever mAdapter is null,
                                    // whatever the ids are.
                                    mAdapter = new SubscribeAdapter(getActivity(), list);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.setItemClickListener(new SubscribeItemClickListener() {
                                        @Override
                                        public void onItemClick(com.lordenor.wxrd.bean.AccountSubscribe item) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", item.url);
                                            bundle.putString("id", String.valueOf(item.id));
                                            bundle.putString("account_id", String.valueOf(item.account_id));
                                            bundle.putString("title", item.title);
                                            bundle.putString("webview_thumb", item.thumb);
                                            final Article articles = new Article(String.valueOf(item.id), item.title, item.thumb,
                                                    item.url, String.valueOf(item.account_id), 13);
                                            bundle.putInt("from", 13);
                                            bundle.putParcelable("item", articles);
                                            WebViewActivity.launch(getActivity(), bundle);
                                            // Marking the article read and storing it happen off
                                            // the UI thread, after the web view has already been
                                            // launched.
                                            RunUtils.runAsync(new Runnable() {
                                                @Override
                                                public void run() {
                                                    articles.is_read = true;
                                                    articles.a = "-1";
                                                    DbHelper.insert2(articles);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onTitleClick(com.lordenor.wxrd.bean.AccountSubscribe item) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", item.account_name);
                                            bundle.putString("account_id", String.valueOf(item.account_id));
                                            MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
                                        }
                                    });
                                    PrefernceUtils.putLong(46, list.get(0).input_time);
                                }
                                // With a since id set, a page shorter than 10 hides the footer.
                                // Example: a pull-down with min id 120 that returns 3 items
                                // prepends them and then hides the footer.
                                if (10 > list.size() && -1 != sinceId) {
                                    mListView.setFooterShown(false);
                                }
                                // Hides the progress state of the frame once items are shown.
                                mFrameView.setContainerShown(false);
                            }
                        }
                    });
                } else if (mAdapter == null || -1 == sinceId) {
                    if (mAdapter != null && -1 != maxId) {
                        // A pull-up that gets no parsed data means there are no older items, so
                        // the load-more footer is removed.
                        mListView.setFooterShown(false);
                    } else if (mAdapter == null) {
                        showSubscribeGuide();
                    }
                }
                // The 500 ms delay keeps the indicator and the refresh header visible briefly,
                // even when the response returns at once.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndeterminate.setVisibility(View.GONE);
                        mListView.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onFail(boolean cache, Exception e) {
                mListView.onRefreshComplete();
                mIndeterminate.setVisibility(View.GONE);
                // Failures leave an existing list untouched. Without a list, a non-cache failure
                // with no exception shows the guide; any other failure sets a retry that repeats
                // the same request.
                if (mAdapter == null) {
                    if (!cache && e == null) {
                        showSubscribeGuide();
                    } else {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadSubscribeDatas(sinceId, maxId);
                            }
                        });
                    }
                }
            }
        }, sinceId, maxId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSubscribeView != null)
            mSubscribeView.animateItemsIn();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The 200 ms delay lets the fragment start leaving the screen before the items animate
        // out.
        if (mSubscribeView != null)
            mSubscribeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSubscribeView.animateItemsOut();
                }
            }, 200);
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @MethodClick(ids = {R.id.ll_subscribe_to, R.id.subscribe_search, R.id.tv_un_subscribe})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_search:
                MoreActivity.startWithFragmentClass(getActivity(), SubscribeSearchFragment.class, null);
                break;
            case R.id.ll_subscribe_to:
            case R.id.tv_un_subscribe:
                // The table is queried again at click time, so the label reflects the current
                // state. If there are no subscriptions the "word" is add_all, otherwise it is
                // remove_all.
                Cursor cursor = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, null, null, null, null);
                boolean isEmpty = cursor == null ? true : !cursor.moveToFirst();
                if (cursor != null) {
                    cursor.close();
                }
                Bundle args = new Bundle();
                args.putString("word", App.getStr(isEmpty ? R.string.add_all : R.string.remove_all));
                MoreActivity.startWithFragmentClass(getActivity(), SubscribeFragment.class, args);
                break;
        }

    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        // Acts only while the feed frame is hidden, meaning the guide is showing. It refreshes the
        // guide header with the logged-in profile and loads the feed if no list exists.
        if (event.getLogin() && mFrameView.getVisibility() != View.VISIBLE) {
            mSubscribeView.setUserName(PrefernceUtils.getString2(13));
            ImageLoaderHelper.getInstance().displayDefaultImage(mSubscribeView.getUserCoverView(),
                    PrefernceUtils.getString2(14));
            if(mAdapter==null){
                mIndeterminate.setVisibility(View.VISIBLE);
                loadSubscribeDatas(-1,-1);
            }
        }
    }

    @Subscribe
    public void onSubScribeEvent(SubscribeEvent event) {
        if (event == null) return;
        // Any change in subscriptions re-runs the full decision between guide and feed, which
        // discards the current adapter.
        initSubscribeList();
    }

    @Subscribe
    public void onReferenceEvent(ReferenceEvent event) {
        if (event != null && event.matches(1)) {
            // Posting queues setRefreshing on the list view's message queue instead of calling it
            // inside the bus callback.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing(true);
                }
            });
        }
    }

    //网络连接时加载数据
    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Skipped when a list is already loaded, so regaining the network does not reset a list
        // that is being displayed.
        if (mAdapter == null && HttpManager.isNetworkAvailable()) {
            initSubscribeList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulls are ignored until a first page has built the adapter, since the paging bounds come
        // from it.
        if (mAdapter != null) {
            mIndeterminate.setVisibility(View.VISIBLE);
            loadSubscribeDatas(-1, mAdapter.getMaxId());
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mAdapter != null) {
            mIndeterminate.setVisibility(View.VISIBLE);
            loadSubscribeDatas(mAdapter.getMinId(), -1);
        }
    }
}

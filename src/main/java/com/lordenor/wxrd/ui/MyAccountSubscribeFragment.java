/*
 * Shows the signed-in user's subscribed accounts in a pull-to-refresh list, fetched page by page
 * through RxHttp "my_subscribe_accounts" calls. Each request flows from refresh or loadPage into
 * handleLoadResult or handleLoadError, which build, replace or extend the MySubscribeAdapter. When
 * there is nothing to list, they switch to a recommend panel or an operations panel inflated from
 * ViewStubs. The adapter, the page counter and those lazily inflated views are shared state across
 * all handlers. Otto events, tab clicks and pull gestures all feed back into loadPage, mostly as a
 * reload of page 1.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.MyAccountSubscribe;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.AccountClassFragmentShowEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.ReferenceEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.SubscribePageSelect;
import com.lordenor.wxrd.list.ListItem;
import com.lordenor.wxrd.list.adapter.AccountSubscribeListAdapter;
import com.lordenor.wxrd.list.adapter.MySubscribeAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.Map;

public class MyAccountSubscribeFragment extends MyFragment implements SubscribeTabFragment.OnTabClickListener,
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    private static final String TAG = "MyAccountSubscribe";
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.lv_list)
    private PullToRefreshListView listView;
    @ID(id = R.id.vs_detail_operations)
    private ViewStub operationsStub;
    @ID(id = R.id.vs_no_subscribe_with_recommend)
    private ViewStub recommendStub;

    /**
     * Null means no subscription list has been built yet; handleLoadResult treats that as a first
     * load, and refresh(true, ...) sets it back to null to force one.
     */
    private MySubscribeAdapter adapter;
    /**
     * Last page accepted by an append; it only advances in handleLoadResult, so an empty or failed
     * append leaves it unchanged.
     */
    private int page;
    /**
     * Both panels come from ViewStubs, which can be inflated only once, so these stay null until
     * first needed and are then reused.
     */
    private View operationsView;
    private View recommendView;
    private AccountSubscribeListAdapter recommendAdapter;
    private PullToRefreshListView recommendListView;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mysubscribe, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH mode lets both pull callbacks below fire: pulling down appends the next page,
        // pulling up reloads page 1.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        refresh(true, false);
    }

    /**
     * With pRemoveExtras the adapter is discarded so the next result rebuilds it; otherwise items
     * stay and only extra items are stripped. When pDelayShowLoading is true no request is sent;
     * every caller here passes false.
     */
    private void refresh(final boolean pRemoveExtras, final boolean pDelayShowLoading) {
        if (pRemoveExtras) {
            frameView.setProgressShown(true);
            if (adapter != null) {
                adapter.clearItems2();
                adapter = null;
            }
        } else {
            // 重新加载但不清除原有项
            if (adapter != null) {
                adapter.removeExtraItems();
            }
        }

        listView.setFooterShown(true);
        if (!pDelayShowLoading) {
            page = 1;
            loadPage(true, 1);
        }
    }

    /**
     * Both callbacks carry isReload and pPage so the handlers know whether to replace or append;
     * the success value is cast to a Map of string fields.
     */
    private void loadPage(final boolean isReload, final int pPage) {
        RxHttp.callParams("my_subscribe_accounts", o -> handleLoadResult(isReload, pPage, (Map) o), (result, err) -> handleLoadError(isReload, pPage, result, err), pPage);
    }


    private void handleLoadResult(boolean isReload, int pPage, final Map<?, ?> map) {
        // A detached fragment has no Activity to build adapters or start screens with, so late
        // responses are dropped.
        if (getActivity() == null) {
            return;
        }
        // Boolean.valueOf yields false for a missing key or any text other than "true", so an
        // absent flag ends paging.
        final boolean hasmore = Boolean.valueOf((String) map.get("hasnext"));
        final String items = (String) map.get("items");
        final String recommend = (String) map.get("recommend");
        final ArrayList<MyAccountSubscribe> subscribeList = JsonUtils.parseArrayList(items,
                MyAccountSubscribe.class);
        final ArrayList<ListItem> listItems = ListItem.wrapList(subscribeList, 1);
        // An empty or unparsable item list ends paging when appending to a shown list; otherwise it
        // switches to the recommend or operations panel and leaves the main list hidden.
        if (subscribeList == null || subscribeList.size() <= 0) {
            if (!isReload && adapter != null) {
                adapter.addExtraItem(0);
                listView.setFooterShown(false);
                listView.onRefreshComplete();
                return;
            }
            final ArrayList<SubscribeItem> recommendList = JsonUtils.parseList(recommend, SubscribeItem.class);
            showRecommendList(recommendList);
        } else {
            if (adapter == null) {
                // first load
                showSubscribeList(listItems);
                showContent();
                // Saves the first item's input_time in preferences, only when the list is built
                // for the first time.
                PrefernceUtils.putLong(46, subscribeList.get(0).input_time);
            } else {
                if (isReload) {
                    // A reload first restores the extra item state, then swaps in the new items;
                    // an append keeps the old items and records pPage as the current page.
                    adapter.restoreExtraItem();
                    adapter.replaceItems(listItems);
                } else {
                    page = pPage;
                    adapter.appendItems(listItems);
                }
            }
            // After the last page the adapter gets extra item 0 and the footer is hidden, so no
            // further page is offered.
            if (!hasmore) {
                // load all pages
                // add extra item
                adapter.addExtraItem(0);
            }
            listView.setFooterShown(hasmore);
            listView.onRefreshComplete();
            frameView.delayShowContainer(true);
            showContent();
        }
    }

    private void handleLoadError(boolean isReload, int pPage, boolean result, HttpException err) {
        if (getActivity() == null) {
            return;
        }
        // Codes other than 4 and 5 leave a retry action that resends the same page with progress
        // shown; onNetEvent also uses this repeat state. For 4 and 5 the fragment shows the
        // fallback panel or the extra item instead.
        if (4 != err.code && 5 != err.code) {
            frameView.setRepeatRunnable(() -> reloadPage(isReload, pPage));
        } else {
            if (adapter == null || adapter.isEmpty()) {
                // show recommend list
                showRecommendList((ArrayList<SubscribeItem>) null);
            } else {
                // add extra item
                adapter.addExtraItem(0);
            }
        }
        frameView.delayShowContainer(true);
        listView.setFooterShown(false);
        listView.onRefreshComplete();
    }

    final void reloadPage(final boolean isReload, final int pPage) {
        frameView.setProgressShown(true);
        loadPage(isReload, pPage);
    }


    /**
     * Only builds the adapter when none exists; later calls are ignored, because replacing or
     * appending items is done in handleLoadResult.
     */
    public void showSubscribeList(final ArrayList<ListItem> items) {
        if (adapter == null) {
            adapter = new MySubscribeAdapter(getActivity(), false, items);
            listView.setAdapter(adapter);
            adapter.setOnSubscribeClickListener(new MySubscribeAdapter.OnSubscribeClickListener() {

                @Override
                public void onSubscribeClick(MyAccountSubscribe subscribe) {
                    Bundle args = new Bundle();
                    args.putString("title", subscribe.account_name);
                    args.putString("account_id", String.valueOf(subscribe.account_id));
                    // The account id travels as a string in the Bundle, matching what
                    // onRecommendItemClick sends.
                    MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, args);
                }

                @Override
                public void onMoreClick() {
                    BusProvider.post(new SubscribePageSelect(1));
                }
            });
        }
    }


    /**
     * Hides the main list and shows either the recommend list, for a non-empty list, or the
     * operations panel. Each of their views and listeners is created once and reused on later
     * calls.
     */
    private void showRecommendList(final ArrayList<SubscribeItem> items) {
        frameView.setContainerShown(true);
        listView.setVisibility(View.GONE);
        final View.OnClickListener mAddListener = (view) -> onAddSubscribeClick(view);
        if (items != null && items.size() > 0) {
            if (recommendView == null) {
                if (recommendAdapter == null) {
                    // The recommend adapter keeps the items from the first non-empty list it is
                    // built with.
                    recommendAdapter = new AccountSubscribeListAdapter(getActivity(), false, items);
                    recommendAdapter.setOnSubscribeListener((view, item) -> {
                        onSubscribeButtonClick(view, item);
                    });
                }

                recommendView = recommendStub.inflate();
                recommendListView = (PullToRefreshListView) recommendView.findViewById(R.id.lv_recommend_list);
                recommendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                recommendListView.setFooterShown(false);

                final View head = LayoutInflater.from(getActivity()).inflate(
                        R.layout.head_no_my_subscribe_with_recommend, null);
                head.findViewById(R.id.tv_add_subscribe).setOnClickListener(mAddListener);
                final PullToRefreshListView.InternalListView refreshableView = recommendListView.getRefreshableView();
                // The header is added before setAdapter at the end of this method, and it shifts
                // item positions handled in onRecommendItemClick.
                refreshableView.addHeaderView(head);
                recommendListView.setOnItemClickListener((parent, view, position, id) -> {
                    onRecommendItemClick(parent, view, position, id);
                });
                recommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>() {

                    @Override
                    public void onPullDownToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                        // Pulling this list in the up direction reloads page 1 of the
                        // subscriptions; the down callback does nothing.
                        page = 1;
                        loadPage(true, 1);
                    }
                });

            }
            // Ends any running pull indicator each time the panel is shown again.
            recommendListView.onRefreshComplete();
            recommendListView.setAdapter(recommendAdapter);
            recommendView.setVisibility(View.VISIBLE);
        } else {
            if (operationsView == null) {
                operationsView = operationsStub.inflate();
                operationsView.findViewById(R.id.tv_add_subscribe).setOnClickListener(mAddListener);
            }
            operationsView.setVisibility(View.VISIBLE);
        }
    }

    private void onAddSubscribeClick(View view) {
        // Signed-in users are logged for analytics and sent to subscription page 1 over the bus;
        // others get the login screen with request code 1.
        if (App.isLogin()) {
            UMUtils.onEvent("subscribe_add");
            BusProvider.post(new SubscribePageSelect(1));
        } else {
            LoginActivity.startForResult(MyAccountSubscribeFragment.this, 1);
        }
    }

    private void onSubscribeButtonClick(final TextView view, final SubscribeItem item) {
        if (!App.isLogin()) {
            LoginActivity.startForResult(MyAccountSubscribeFragment.this, 1);
            return;
        }
        // Requests the opposite of the item's current isSub state, with doNothing as the
        // completion callback, so any visible update depends on onSubScribeEvent.
        ServerUtils.subscribeAccountWithType(getActivity(), 2, view, item, !item.isSub, item.account,
                String.valueOf(item.account_id), MyAccountSubscribeFragment::doNothing);
    }

    static void doNothing() {
    }

    private void onRecommendItemClick(final AdapterView<?> parent, final View view, final int position,
                                      final long id) {
        // List positions include header views; with one header, position 1 maps to adapter item 0.
        // The null check skips positions the adapter returns nothing for.
        final SubscribeItem item = recommendAdapter.getItem(position - recommendListView.getRefreshableView()
                .getHeaderViewsCount());
        if (item != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("title", item.name);
            bundle.putString("account_id", String.valueOf(item.account_id));
            MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, bundle);
        }
    }

    /**
     * Brings the subscription list back and hides whichever fallback panels have been inflated.
     */
    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        if (operationsView != null) {
            operationsView.setVisibility(View.GONE);
        }
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only a successful login reloads; a logout event is ignored.
        if (null != event && event.getLogin()) {
            page = 1;
            loadPage(true, 1);
        }
    }

    @Subscribe
    public void onSubScribeEvent(SubscribeEvent event) {
        if (null != event) {
            // The recommend adapter's subscribe state is updated first. If the list exists, the
            // request asks for page 1 when notify is set and page 0 otherwise, without resetting
            // the page field; without a list it loads page 1.
            if (recommendAdapter != null) {
                recommendAdapter.updateSubscribeState(event.subscribeItem);
            }
            if (adapter != null) {
                loadPage(true, event.notify ? 1 : 0);
            } else {
                page = 1;
                loadPage(true, 1);
            }
        }
    }

    @Subscribe
    public void onReferenceEvent(ReferenceEvent event) {
        // Only type 1 reference events trigger a reload.
        if (null != event && 1 == event.type) {
            page = 1;
            loadPage(true, 1);
        }
    }

    @Subscribe
    public void onAccountClassFragmentShow(AccountClassFragmentShowEvent event) {
        // Does a full refresh that discards the adapter and shows progress, unlike the other
        // events, which reload in place.
        refresh(true, false);
    }


    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Reloads only when the frame shows its repeat state and the network is reachable again.
        if (frameView.isFrameShown(FrameView.STATE_REPEAT) && RxHttp.checkNetWork()) {
            refresh(true, false);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Asks for page + 1 only once a list exists; for example, with page 2 it requests page 3,
        // and page becomes 3 only if items come back.
        if (adapter != null) {
            loadPage(false, page + 1);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        page = 1;
        loadPage(true, 1);
    }

    @Override
    public void onTabClick(final int tabIndex) {
        // Every tab index triggers the same page 1 reload.
        page = 1;
        loadPage(true, 1);
    }
}

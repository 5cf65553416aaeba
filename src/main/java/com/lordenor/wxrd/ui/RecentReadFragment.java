/*
 * Shows the signed-in user's recently read accounts as a paged pull-to-refresh list, fetched
 * through RxNet under the "my_history_account" key as SubscribeItem objects. Every load goes
 * through loadData and ends in onDataLoaded or onLoadFailed. The page field, the adapter and the
 * frame view's state are shared across those callbacks. Pulling down, tab clicks and bus events
 * all restart from page 1 and replace the list. Pulling up asks for the next page and appends it.
 * The adapter is created by the first successful load, and from then on it decides whether a
 * failure changes the frame view.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.AccountClassFragmentShowEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.ReferenceEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.RecentReadListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.rxhttp.RxNet;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class RecentReadFragment extends MyFragment implements SubscribeTabFragment.OnTabClickListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    private static final String TAG = "RecentReadFragment";
    @ID(id = R.id.lv_list_rx)
    private PullToRefreshListView listView;
    @ID(click = true, id = R.id.fv_frame_rx)
    private FrameView frameView;
    /**
     * Last page that has been merged into the adapter; a pull-up requests page + 1, and only a
     * successful append moves this forward.
     */
    private int page;
    private RecentReadListAdapter adapter;

    public static Fragment newInstance() {
        return new RecentReadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_list, container, false);
        // The @ID fields are assigned nowhere else in this class, so listView and frameView depend
        // on this call before onActivityCreated uses them.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        frameView.setEmptyIcon(R.drawable.read_default_icon);
        frameView.setEmptyInfo(R.string.empty_hint);
        frameView.setProgressShown(true);

        page = 1;
        loadData(true, page);
    }

    /**
     * The refresh flag is captured by both callbacks, so a result knows whether to replace or
     * append; the page number is sent as the request's parameter value.
     */
    private void loadData(boolean refresh, int page) {
        RxNet.with()
                .tag(getActivity())
                .setRefresh(refresh)
                .setParamsValue(page)
                .setProgressMode(1)
                .setHttpAction((isSync, exception) -> onLoadFailed(refresh, isSync, exception))
                .callItems("my_history_account", SubscribeItem.class, (subscribeItems, isSync, cls) -> onDataLoaded(refresh,subscribeItems,isSync,cls));
    }

    private void onLoadFailed(final boolean refresh, final boolean isSync, final HttpException exception) {
        listView.setFooterShown(false);
        // Errors only change the frame view while no adapter exists, that is, before the first
        // list arrived; later failures leave the shown items in place and only hide the footer.
        if (getActivity() != null && adapter == null) {
            switch (exception.code) {
                // Both the -1 and default branches install a retry that reloads page 1; codes 4
                // and 5 show the empty icon and hint instead.
                case -1:
                    frameView.setRepeatRunnable(() -> this.reloadData(refresh));
                    break;
                case 4:
                case 5:
                    frameView.setEmptyShown(true);
                    break;
                default:
                    frameView.setRepeatRunnable(() -> this.refreshData(refresh));
                    break;
            }
        }
    }

    private void reloadData(final boolean refresh) {
        loadData(refresh, 1);
    }

    private void refreshData(final boolean refresh) {
        loadData(refresh, 1);
    }

    /**
     * isSync controls the footer; the page counter moves only on appends.
     */
    private void onDataLoaded(boolean refresh, ArrayList subscribeItems, Boolean isSync, Map cls) {
        if (getActivity() != null) {
            // The first success builds the adapter whatever the refresh flag; the item click and
            // subscribe listeners are set only here.
            if (adapter == null) {
                adapter = new RecentReadListAdapter(getActivity(), false, subscribeItems);
                adapter.setOnSubscribeListener((v, item) -> toggleSubscribe(v, item));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
            } else {
                if (refresh) {
                    adapter.replaceItems(subscribeItems);
                } else {
                    // Example: page is 1, pull-up requests 2, and on success page becomes 2; if
                    // that request fails page stays 1, so the next pull-up asks for 2 again.
                    page++;
                    adapter.appendItems(subscribeItems);
                }
            }
            frameView.setContainerShown(true);
            listView.setFooterShown(isSync);
        }
    }

    private void toggleSubscribe(TextView textView, SubscribeItem item) {
        // Without login the login screen is opened with request code 1 and the item is left
        // unchanged.
        if (!App.isLogin()) {
            LoginActivity.startForResult(this, 1);
        } else {
            // The new state is the opposite of the item's current isSub, and the view and item are
            // handed to ServerUtils along with it.
            boolean isSub = !item.isSub;
            ServerUtils.subscribeAccountWithView(getActivity(), textView, item, isSub, item.account, String.valueOf(item.id), () -> {
            });
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // ListView positions count header views, so they are removed before indexing the adapter;
        // with one header, a tap at position 3 opens item 2.
        position -= listView.getRefreshableView().getHeaderViewsCount();
        SubscribeItem item = adapter.getItem(position);
        bundle.putString("title", item.name);
        bundle.putString("account_id", String.valueOf(item.id));
        MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, bundle);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // No adapter means no first page yet, so pull-up does nothing until a first load succeeds.
        if (adapter != null) {
            loadData(false, page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        page = 1;
        loadData(true, page);
    }

    @Subscribe
    public void onSubScribeEvent(SubscribeEvent subscribeEvent) {
        if (subscribeEvent != null) {
            page = 1;
            loadData(true, page);
        }
    }

    @Subscribe
    public void onReferenceEvent(ReferenceEvent ev) {
        // Only type 1 reference events reload.
        if (ev != null && ev != null && 1 == ev.type) {
            page = 1;
            loadData(true, page);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        // Reloads only while the frame shows its repeat state and RxHttp reports a network, so a
        // network event does not disturb a list already shown.
        if (frameView.isStateShown(FrameView.STATE_REPEAT) && RxHttp.checkNetWork()) {
            page = 1;
            loadData(true, page);
        }
    }

    @Subscribe
    public void onAccountClassFragmentShow(AccountClassFragmentShowEvent subscribeEvent) {
        page = 1;
        loadData(true, page);
    }

    @Override
    public void onTabClick(int tabId) {
        page = 1;
        loadData(true, page);
    }
}

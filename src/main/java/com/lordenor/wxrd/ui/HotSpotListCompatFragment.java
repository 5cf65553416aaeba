/*
 * Shows a list of accounts filtered by a channel and a page type, with a drop-down grid of
 * channels above it. On activity creation the channel list is requested through RxHttp, and a
 * synthetic first entry is prepended to it. Picking a channel or a menu page calls switchCache
 * with a channel id and type, and the parsed JSON arrives in onDataLoaded. Event-bus subscribers
 * keep each account's subscription flag in step across the live adapter and the other cached
 * pages. The panel is collapsed by sliding it up by its own height and hiding it.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.ListCacheData;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.UpdateSubscribeEvent;
import com.lordenor.wxrd.list.adapter.HotAccountListAdapter;
import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TextMenuLayout;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

@AbsListFragmentCompat.Action(layoutId = R.layout.fragment_chars_list, url = "account_article_list")
public class HotSpotListCompatFragment extends AbsListFragmentCompat<HotAccountListAdapter> implements RankingListFragment.OnPagerSelectListener {
    @ID(id = R.id.tl_menu_layout)
    private TextMenuLayout menuLayout;
    @ID(id = R.id.gv_item)
    private GridView mGridView;
    @ID(id = R.id.tv_item)
    private TextView tvSelectMenu;
    @ID(id = R.id.ll_main_layout)
    private View llMainLayout;
    @ID(id = R.id.fv_menu_frame)
    private FrameView menuFrameView;
    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;
    private boolean isShowTitle;
    private static String pageTypeKey = "page_type";

    private String firstMenuItem;
    private static int page_id;

    public static Fragment newInstance(boolean showTitle) {
        Fragment fragment = new HotSpotListCompatFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstanceWithPage(boolean showTitle, int type) {
        Fragment fragment = new HotSpotListCompatFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        // The type is stored zero-based; loadPageAt adds one back, so a type of 3 is stored as 2
        // and reloaded as 3.
        args.putInt(pageTypeKey, type - 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowTitle = bundle.getBoolean("showTitle");
            // getInt returns 0 when the key is absent, so instances from newInstance read 0.
            page_id = bundle.getInt(pageTypeKey);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the menu bar and the expanded panel toggle the panel, so a tap on the open panel
        // closes it.
        view.findViewById(R.id.rl_item_menu).setOnClickListener(v -> onMenuBarClick(v));
        llMainLayout.setOnClickListener(v -> onMenuClick(v));
    }

    final void onMenuBarClick(View v) {
        toggleMenu();
    }

    private void onMenuClick(View view) {
        toggleMenu();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        titleBar.setBackListener(view -> onBackClick(view));

        // The inner list gets a fixed id from the layout resources.
        listView.getRefreshableView().setId(R.id.spot_list_view);

        // Remembers the bar's initial label so that it can be put back when the panel collapses.
        firstMenuItem = tvSelectMenu.getText().toString();
        menuLayout.setOnMenuSelectListener(selectIndex -> loadPageAt(selectIndex));
        // Once llMainLayout is laid out, this callback puts the panel into its hidden starting
        // state.
        CompatUtils.runWhenLaidOut(llMainLayout, (isExpand, v) -> onMenuAnimationEnd(isExpand, v));
        loadChannels();
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void loadPageAt(int selectIndex) {
        switchCache(currentId, selectIndex + 1);
    }

    final void onMenuAnimationEnd(boolean isExpand, int v) {
        if (!isExpand) {
            // When not expanded, the panel is moved up by its full height, the same offset
            // animateMenu uses when it collapses.
            ViewHelper.setTranslationY(llMainLayout, -llMainLayout.getHeight());
        }
        llMainLayout.setVisibility(View.GONE);
    }

    private void loadChannels() {

        titleBar.setProgressVisible(true);

        menuFrameView.setProgressShown(true);

        RxHttp.callItems(this,
                "channel_lists",
                ChannelItem.class,
                (channels, fromCache, extras) -> onChannelsLoaded(channels, fromCache, extras),
                (isCache, exp) -> onChannelsError(isCache, exp));
    }

    private void onChannelsLoaded(ArrayList channels, Boolean fromCache,
                                  Map extras) {

        // The response can arrive after the fragment has been detached; in that case nothing is
        // touched.
        if (getActivity() == null)
            return;

        titleBar.setProgressVisible(false);

        // Adds an "all" entry with id -1 at position 0, so each server channel moves down one grid
        // position.
        channels.add(0, new ChannelItem(-1, "全部", 0));

        RankingMenuAdapter adapter = new RankingMenuAdapter(getActivity(), channels);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener((parent, view, position, id) -> {

            onMenuItemSelected(adapter, parent, view, position, id);
        });

        menuFrameView.setContainerShown(true);
    }

    private void onMenuItemSelected(RankingMenuAdapter adapter, AdapterView<?> parent, View view,
                                    int position, long id) {

        toggleMenu();
        adapter.setSelectedPosition(position);
        ChannelItem item = adapter.getItem(position);
        tvSelectMenu.setText(firstMenuItem = item.name);

        // Changes only the channel and keeps the current page type.
        switchCache(Integer.valueOf(item.id), currentType);
    }

    private void onChannelsError(boolean isChache, HttpException exp) {
        if (getActivity() == null)
            return;

        titleBar.setProgressVisible(false);

        // The channel area shows a retry action that repeats the whole channel request.
        menuFrameView.setRepeatRunnable(() -> retryChannels());
    }

    final void retryChannels() {
        loadChannels();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDataLoaded(boolean fromCache, String json) {

        JsonUtils.fromJsonList(json, SubscribeItem.class, items -> onListLoaded(fromCache, items));
    }

    private void onListLoaded(boolean fromCache, ArrayList items) {

        if (getActivity() == null)
            return;

        if (items != null) {

            // The first non-null result creates the adapter and click listener; later results
            // reuse them.
            if (adapter == null) {

                adapter = new HotAccountListAdapter(getActivity(), items);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener((parent, view, position, id) -> {

                    onAccountClick(parent, view, position, id);
                });
            } else {

                if (fromCache) {

                    // A cached result replaces the shown page and scrolls to the top.
                    adapter.replaceItems(items);
                    listView.getRefreshableView().setSelection(0);
                } else {

                    // A network result is added below the existing rows, and the page counter
                    // moves forward by one.
                    adapter.appendItems(items);
                    page++;
                }
            }
        } else {

            // A null list means parsing or loading failed; the retry reloads the current channel
            // and type.
            frameView.setRepeatRunnable(() -> retryList());
        }

        frameView.setContainerShown(true);
    }

    private void onAccountClick(AdapterView<?> parent, View view, int position, long id) {

        // Click positions include header rows; with one header, a click at position 3 maps to
        // adapter item 2.
        position -= listView.getRefreshableView().getHeaderViewsCount();

        SubscribeItem item = adapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString("title", item.name);
        bundle.putString("account_id", item.id);

        MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
    }

    final void retryList() {
        switchCache(currentId, currentType);
    }

    private void toggleMenu() {
        // The argument is true when the panel is currently visible, and setMenuShown(true)
        // collapses it.
        setMenuShown(llMainLayout.getVisibility() == View.VISIBLE);
    }

    private void setMenuShown(final boolean isShow) {

        if (llMainLayout == null)
            return;

        if (tvSelectMenu != null) {
            // When collapsing, the bar shows the selected channel name; when expanding, it shows
            // the pack-up label.
            tvSelectMenu.setText(isShow ? firstMenuItem : App.getStr(R.string.pack_up));
        }

        CompatUtils.runAction((immediately, v) -> animateMenu(isShow, immediately, v));
    }

    private void animateMenu(final boolean isShow, boolean immediately, int v) {

        if (immediately) {

            // On the immediate path the final visibility is set with no animation.
            llMainLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        } else {

            // The panel must be visible before animating, or an expand from GONE would not be
            // seen.
            llMainLayout.setVisibility(View.VISIBLE);

            // Collapse slides to minus the panel height, and expand slides back to 0, over 300 ms.
            ViewPropertyAnimator.animate(llMainLayout).translationY(isShow ? -llMainLayout
                    .getHeight() : 0).setDuration(300).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    llMainLayout.clearAnimation();
                    // Sets the final visibility only after the slide ends, so a collapsing panel
                    // stays visible while it moves.
                    llMainLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPagerSelected(int position) {

        // Switching pager pages always collapses the channel panel.
        setMenuShown(true);
    }

    @Subscribe
    public void onSubscribeEvent(SubscribeEvent event) {

        if (adapter == null || event == null)
            return;

        // Updates the visible rows first; the cached pages are then updated in the background.
        if (event.subscribeItem != null)
            adapter.updateSubscribe(event.subscribeItem);

        onSubscribeChanged(event.subscribeItem);
    }

    protected void onSubscribeChanged(SubscribeItem item) {

        // Runs off the calling thread, so the cached lists are changed asynchronously.
        RunUtils.runAsync(() -> updateCachedSubscribe(item));
    }

    // Copies the subscription state into the cached lists of the other pages
    private void updateCachedSubscribe(SubscribeItem item) {

        // Cache keys join channel id and type with no separator; id 5 and type 2 give "52".
        String currentKey = currentId + "" + currentType;
        int index;

        for (Map.Entry<String, ListCacheData> entry : cache.entrySet()) {
            String key = entry.getKey();
            ListCacheData cache = entry.getValue();

            // The current page is skipped because its adapter was already updated in
            // onSubscribeEvent.
            if (!key.equals(currentKey) && cache != null && cache.datas != null) {
                ArrayList items = cache.datas;

                // The match relies on SubscribeItem equality, and only the first match in each
                // list is updated.
                if (-1 != (index = items.indexOf(item))) {

                    SubscribeItem subscribeItem = (SubscribeItem) items.get(index);
                    subscribeItem.isSub = item.isSub;
                }
            }
        }
    }

    @Subscribe
    public void onUpdateSubsceibeEvent(UpdateSubscribeEvent event) {

        if (event != null && adapter != null)
            adapter.syncSubscribes();
    }

    @Subscribe
    public void onNetChangeEvent(NetEvent event) {

        // Channels are fetched again only if they have never been loaded into the grid.
        if (mGridView.getAdapter() == null) {
            loadChannels();
        }

        // Every network change reloads the current channel and type.
        switchCache(currentId, currentType);
    }

}

/*
 * Builds a discovery screen: a pull-to-refresh list of knowledge square entries with a header
 * holding a grid of hot search terms and a grid of life links. onActivityCreated sets up the list
 * and the header, then loadFirstPage sends three separate RxHttp requests. Each success callback
 * fills its grid or the list adapter, and each error callback puts its FrameView into a retry or
 * empty state based on the error code. The adapter and the list header appear only after the first
 * successful list load. Pulling up asks for the next page, and Otto network and theme events
 * reload sections that are still empty and restyle the grids.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.HotSearch;
import com.lordenor.wxrd.bean.KnowledgeSquare;
import com.lordenor.wxrd.bean.Life;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.KnowledgeSquareAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.event.ThemeChangeEvent;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.CenterGridLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class FindFragment extends MyFragment
        implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * This is not assigned anywhere in this class. onActivityCreated depends on it having been set
     * after ViewHelper.init in onCreateView.
     */
    @ID(id = R.id.rl_list_view)
    private PullToRefreshListView listView;
    /**
     * Inflated by initHeader, but only attached to the list in setupAdapter when the first page
     * arrives.
     */
    private View headerView;
    @ID(id = R.id.fv_frame)
    private FrameView mainFrame;
    /**
     * onNetEvent treats a grid with no children as a section that still has to be loaded.
     */
    private CenterGridLayout searchGrid, liveGrid;
    private FrameView searchFrame;
    private FrameView liveFrame;

    /**
     * Holds the last page that was loaded. It is reset to 1 by refreshes and only incremented
     * after an appended page succeeds. From page 1, a pull-up requests 2 and success sets page to
     * 2. If that request fails, page stays 1 and the next pull-up asks for 2 again.
     */
    private int page = 1;
    /**
     * Stays null until the first knowledge square success, and several methods use that null as a
     * "first load" flag.
     */
    private KnowledgeSquareAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_find, container, false);
        ViewHelper.init(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fl_container).setOnClickListener(this::onSearchBarClick);

    }

    final void onSearchBarClick(View v) {
        Bundle bundle = new Bundle();
        // An empty word opens the search screen without a preset query.
        bundle.putString("word", "");
        MoreActivity.startWithFragmentClass(getActivity(), ComprehensiveSearchFragment.class, bundle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setFooterShown(true);
        // This must run before loadFirstPage, because loadHotSearch and loadLife dereference
        // searchFrame and liveFrame, which initHeader assigns.
        initHeader();

        loadFirstPage();
    }

    private void loadFirstPage() {
        // The assignment resets page, and the value 1 becomes the single varargs argument
        // forwarded to RxHttp.
        loadKnowledgeSquare(true, page = 1);
        loadHotSearch();
        loadLife();
    }

    private void initHeader() {
        // The guard makes repeated calls reuse the existing header and its grids instead of
        // inflating new ones.
        if (headerView == null) {
            View view = View.inflate(getActivity(), R.layout.find_header_layout, null);
            searchFrame = (FrameView) view.findViewById(R.id.fv_search_item);
            searchGrid = (CenterGridLayout) view.findViewById(R.id.fg_search_item);
            liveFrame = (FrameView) view.findViewById(R.id.fv_live_item);
            liveGrid = (CenterGridLayout) view.findViewById(R.id.fg_live_item);
            headerView = view;
        }
    }

    private void loadHotSearch() {
        searchFrame.setProgressShown(true);
        RxHttp.callItems(this, "hot_search",
                HotSearch.class,
                this::showHotSearch, this::onHotSearchError);
    }

    private void showHotSearch(ArrayList items, Boolean k, Map iMap) {
        // The response can arrive after the fragment has detached. Returning here avoids inflating
        // views with a null activity.
        if (getActivity() == null)
            return;

        searchFrame.showContainer(true);
        // Clearing first stops a reload from duplicating earlier items.
        searchGrid.removeAllViews();

        ArrayList<HotSearch> mSearchs = items;
        for (int i = 0; i < mSearchs.size(); i++) {
            HotSearch search = mSearchs.get(i);
            View itemView = View.inflate(getActivity(), R.layout.article_search_item, null);
            TextView mName = (TextView) itemView.findViewById(R.id.tv_new);// 搜索关键字
            View hotFlag = itemView.findViewById(R.id.iv_hot_flag);// 热门标志
            if (search != null) {
                mName.setText(search.name);
                // Only ishot equal to 1 shows the flag; any other value hides it.
                hotFlag.setVisibility(1 == search.ishot ? View.VISIBLE : View.GONE);
            }
            // Inserting at index i keeps the grid in response order, so a click position maps to
            // the same entry in openSearchItem.
            searchGrid.addView(itemView, i);
        }
        // The list from this response is captured, so clicks resolve against exactly the items
        // that were rendered.
        searchGrid.setOnItemClickListener((v, position) -> openSearchItem(mSearchs, v, position));
    }

    private void openSearchItem(ArrayList items, View v, int position) {
        HotSearch search = (HotSearch) items.get(position);
        if (search != null) {
            Bundle bundle = new Bundle();
            if (search != null) {
                bundle.putString("word", search.word);
            }
            MoreActivity.startWithFragmentClass(getActivity(), ComprehensiveSearchFragment.class,
                    bundle);
        }
    }

    private void onHotSearchError(boolean iResult, HttpException noNetException) {
        // Code -1 arms a retry, code 5 shows the empty view, and any other code is ignored here.
        if (-1 == noNetException.code) {
            // The retry is only registered when nothing is displayed yet, so a failed reload keeps
            // the existing grid.
            if (searchGrid == null || searchGrid.getChildCount() < 1) {
                searchFrame.setRepeatRunnable(() -> retryHotSearch());
            }

        } else if (5 == noNetException.code) {
            searchFrame.setEmptyShown(true);
            // Clicking the empty view sends the same request again.
            searchFrame.setEmptyListener(this::onSearchRetryClick);
        }
    }

    final void retryHotSearch() {
        loadHotSearch();
    }

    private void onSearchRetryClick(View v) {
        loadHotSearch();
    }

    private void loadLife() {
        liveFrame.setProgressShown(true);
        RxHttp.callItems(this, "category_life",
                Life.class,
                this::showLife, this::onLifeError);
    }

    private void showLife(ArrayList items, Boolean k, Map iMap) {
        if (getActivity() == null)
            return;

        // Works like showHotSearch, except the container is revealed only after the grid is
        // filled.
        liveGrid.removeAllViews();
        ArrayList<Life> mLifes = items;
        for (int i = 0; i < items.size(); i++) {
            Life life = (Life) items.get(i);
            View itemView = View.inflate(getActivity(), R.layout.live_item, null);
            ImageView mLifeIcon = (ImageView) itemView.findViewById(R.id.iv_life_icon);
            TextView mLifeTxt = (TextView) itemView.findViewById(R.id.tv_life);
            if (life != null) {
                mLifeTxt.setText(life.title);
                ImageLoaderHelper.getInstance().displayRoundedImage(mLifeIcon, life.thumb);
            }
            liveGrid.addView(itemView);
        }
        // Captures this response's list so click positions match the rendered items.
        liveGrid.setOnItemClickListener((v, pisition) -> openLifeItem(mLifes, v, pisition));
        liveFrame.setContainerShown(true);
    }

    private void openLifeItem(ArrayList items, View v, int position) {
        Life life = (Life) items.get(position);
        if (life != null) {
            Bundle bundle = new Bundle();
            // WebAdFragment receives the title and the page address from the clicked entry.
            bundle.putString("title", life.title);
            bundle.putString("url", life.url);

            MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
        }
    }

    private void onLifeError(boolean iResult, HttpException noNetException) {
        // Error codes are handled the same way as in onHotSearchError, but here the frame's own
        // child count is checked.
        if (-1 == noNetException.code) {

            if (liveFrame == null || liveFrame.getChildCount() < 1) {
                liveFrame.setRepeatRunnable(() -> retryLife());
            }
        } else if (5 == noNetException.code) {
            liveFrame.setEmptyShown(true);
            liveFrame.setEmptyListener(this::onLifeRetryClick);
        }
    }

    final void retryLife() {
        loadLife();
    }

    private void onLifeRetryClick(View v) {
        loadLife();
    }

    /**
     * The varargs are forwarded as request arguments. Callers pass either a page number or, from
     * the footer retry, the Map returned with a previous response.
     */
    private void loadKnowledgeSquare(boolean refresh, Object... objects) {
        // 第一次加载
        if (adapter == null) {
            // The full-frame progress appears only before the first success. Later loads rely on
            // the list's own refresh and footer indicators.
            mainFrame.setProgressShown(true);
        }
        // refresh and objects are captured in both callbacks, so an error retry repeats exactly
        // the same request.
        RxHttp.callItems(this, "knowledge_square",
                KnowledgeSquare.class,
                (items, k, iMap) -> onKnowledgeSquareLoaded(refresh, items, k, iMap),
                (iResult, noNetException) -> onKnowledgeSquareError(refresh, objects, iResult,
                        noNetException), objects);
    }

    private void onKnowledgeSquareLoaded(boolean refresh, ArrayList items, Boolean k, Map iMap) {
        if (adapter == null) {
            // The first success creates the adapter from these items whatever refresh is, and page
            // is left unchanged.
            setupAdapter(items);
        } else {
            if (refresh) {
                adapter.replaceItems(items);
            } else {
                page++;
                adapter.appendItems(items);
            }
        }

        // 处理数据为空.
        if (adapter.isEmpty()) {
            // With nothing to show, the footer's try action reloads using the Map that came back
            // with this response.
            listView.setFooterTryListener(() -> loadWithMap(refresh, iMap));
        }
        // The callback's k flag decides whether the footer stays visible.
        listView.setFooterShown(k);
        listView.onRefreshComplete();
        // The container is revealed even for an empty result, replacing any progress shown since
        // the first load.
        mainFrame.setContainerShown(true);
    }

    private void loadWithMap(boolean refresh, Map iMap) {
        loadKnowledgeSquare(refresh, iMap);
    }

    private void onKnowledgeSquareError(boolean refresh, Object[] objects, boolean iResult,
            HttpException noNetException) {
        if (getActivity() == null)
            return;
        // Stops the refresh indicator for every error before choosing a state.
        listView.onRefreshComplete();
        // With an empty list, -1 arms a full-frame retry, 4 or 5 shows the empty view, and other
        // codes arm a retry. With data present, -1 only stops refreshing, 4 or 5 hide the footer,
        // and other codes make the footer's try action reload after a delay.
        switch (noNetException.code) {
            case -1: {
                if (adapter == null || adapter.isEmpty()) {
                    mainFrame.setRepeatRunnable(() -> retryLoadFromError(refresh, objects));
                }
                break;
            }

            case 4:
            case 5:
            {
                if (adapter == null || adapter.isEmpty()) {
                    mainFrame.setEmptyShown(true);
                } else {
                    listView.setFooterShown(false);
                }
                break;
            }

            // 其它错误
            default: {
                if (adapter == null || adapter.isEmpty()) {
                    mainFrame.setRepeatRunnable(() -> retryLoadFromFooter(refresh, objects));
                } else {
                    listView.setFooterTryListener(() -> postLoadDelayed(refresh, objects));
                }
                break;
            }
        }
    }

    final void retryLoadFromError(boolean refresh, Object[] objects) {
        loadKnowledgeSquare(refresh, objects);
    }

    final void retryLoadFromFooter(boolean refresh, Object[] objects) {
        loadKnowledgeSquare(refresh, objects);
    }

    private void postLoadDelayed(boolean refresh, Object[] objects) {
        // Waits 500 ms on the list view's message queue before sending the request again.
        listView.postDelayed(() -> retryLoadFromRepeat(refresh, objects), 500);
    }

    final void retryLoadFromRepeat(boolean refresh, Object[] objects) {
        loadKnowledgeSquare(refresh, objects);
    }

    private void setupAdapter(ArrayList<KnowledgeSquare> items) {
        // The header is added only here. Once adapter is non-null this never runs again, so the
        // header is attached once and before setAdapter.
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new KnowledgeSquareAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    // loads the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> iPullToRefreshBase) {
        if (adapter != null) {
            // Asks for page + 1 without changing page. onKnowledgeSquareLoaded advances it only if
            // the page arrives.
            loadKnowledgeSquare(false, page + 1);
        }
    }

    // reloads from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> iPullToRefreshBase) {
        if (adapter != null) {
            loadKnowledgeSquare(true, page = 1);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // When the network is available, this reloads only sections that are still empty and
        // leaves filled ones untouched.
        if (RxHttp.checkNetWork()) {
            if (adapter == null || adapter.isEmpty()) {
                loadKnowledgeSquare(true, page = 1);
            }
            if (searchGrid.getChildCount() <= 0) {
                loadHotSearch();
            }

            if (liveGrid.getChildCount() <= 0) {
                loadLife();
            }
        }
    }

    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        if (getActivity() != null) {
            // Reapplies the current theme to the two header grids only.
            ThemeUtils.applyTheme(new View[]{searchGrid, liveGrid});
        }
    }
}

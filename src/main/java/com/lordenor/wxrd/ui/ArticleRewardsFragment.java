/*
 * Lists the rewards recorded for one article, page by page. onCreate reads the article id from the
 * "id" argument. onActivityCreated titles the screen, attaches the pull-up listener, creates the
 * adapter and requests page 0 of "getDsList", and each pull-up asks for the page after pageIndex.
 * onRewardsLoaded appends results to the single ArticleRewardsAdapter and shows the footer
 * according to hasMore. Both it and onLoadError switch the frame to its empty state when no
 * rewards are shown yet.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.RewardBean;
import com.lordenor.wxrd.list.adapter.ArticleRewardsAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxNet;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class ArticleRewardsFragment extends TitleBarFragment
        implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Stays null when there are no arguments or no "id" entry, and requests then carry a null
     * article id.
     */
    private String articleId;

    @ID(id = R.id.lv_list_rx)
    private PullToRefreshListView refreshListView;

    @ID(id = R.id.fv_frame_rx, click = true)
    private FrameView frameView;

    private ArticleRewardsAdapter adapter;

    /**
     * Reset to 0 in onActivityCreated and advanced only when a non-empty page is appended.
     */
    private int pageIndex = 1;

    public static Fragment newInstance() {
        Fragment instance = new ArticleRewardsFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            this.articleId = args.getString("id");
            if (TextUtils.isEmpty(articleId))
                return;
        }
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_list, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBar titleBar = getTitleBar();
        titleBar.setDisplayHome(true);
        titleBar.setTitle("打赏列表");

        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter exists before the first response, so results normally take the append branch
        // of onRewardsLoaded.
        setupAdapter(null);
        frameView.setProgressShown(true);

        pageIndex = 0;
        loadRewards(true, pageIndex);
    }

    public void loadRewards(boolean refresh, int pageIndex) {
        RxNet net = RxNet.with()
                .tag(getActivity())
                .setRefresh(refresh);
        // The argument order differs from ArticleListFragment: article id first, page number
        // second.
        net.setParamsValue(articleId, pageIndex)
                .setProgressMode(1);
        net.setHttpAction((b, e) -> onLoadError(b, e));
        net.callItems("getDsList", RewardBean.class, (items, hasMore, info) -> onRewardsLoaded(items, hasMore, info));
    }

    /**
     * Hides the footer, and if no rewards are shown yet the frame switches to its empty state;
     * pageIndex is unchanged, so a later pull-up asks for the same page.
     */
    private void onLoadError(boolean b, HttpException e) {
        refreshListView.setFooterShown(false);
        if (null == adapter || adapter.isEmpty()) {
            frameView.setEmptyShown(true);
        }
    }

    private void onRewardsLoaded(ArrayList items, Boolean hasMore, Map info) {
        // The response can arrive after the fragment is detached, and the views are then left
        // untouched.
        if (null == getActivity())
            return;
        // An empty page stops paging; the empty state appears only if nothing is listed, so an
        // empty last page after earlier data keeps the list visible.
        if (null == items || items.isEmpty()) {
            refreshListView.setFooterShown(false);

            if (null == adapter || adapter.isEmpty()) {
                frameView.setEmptyShown(true);
            }
        } else {
            // Only reached if setupAdapter returned early in onActivityCreated because the
            // fragment was detached.
            if (null == adapter) {
                setupAdapter(items);
                frameView.setContainerShown(false);
            } else {
                pageIndex++;
                adapter.addItems(items);
            }

            refreshListView.setFooterShown(hasMore);
        }
    }

    private void setupAdapter(final ArrayList<RewardBean> items) {
        // The guard keeps one adapter per fragment and skips creation while detached.
        if (null != adapter || null == getActivity())
            return;
        adapter = new ArticleRewardsAdapter(getActivity(), items);
        refreshListView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // For example, after two appended pages pageIndex is 2, so the next request is for page 3.
        if (null == adapter || adapter.isEmpty())
            return;
        loadRewards(false, pageIndex + 1);
    }
}

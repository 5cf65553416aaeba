/*
 * Shows a paged list of articles for one account. onCreate reads the title and account_id
 * arguments and may pick a larger page size from the id. onActivityCreated sets up the title bar,
 * pull-up listener and adapter, then requests page 0, and each pull-up asks for the page after
 * pageIndex. Responses to "wei_content_list" go to onArticlesLoaded, which appends them to the
 * single HomeListAdapter and shows the footer according to hasMore, while failures only hide the
 * footer. The injected views must be bound in createContent before onActivityCreated uses them.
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
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxNet;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class ArticleListFragment extends TitleBarFragment
        implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Both come from the fragment arguments; with no arguments they stay null, so the title is
     * null and requests carry a null account id.
     */
    private String 	title, accountId;

    /**
     * Bound from the inflated layout by ViewHelper.init in createContent, using the id given in
     * the annotation.
     */
    @ID(id = R.id.lv_list_rx)
    private PullToRefreshListView refreshListView;

    @ID(id = R.id.fv_frame_rx, click = true)
    private FrameView frameView;

    private HomeListAdapter adapter;

    /**
     * pageIndex is reset to 0 before the first request and only advanced after a non-empty page is
     * appended; pageSize defaults to 5 and may be replaced in onCreate before the adapter receives
     * it.
     */
    private int pageIndex = 1, pageSize = 5;

    public static Fragment newInstance() {
        Fragment instance = new ArticleListFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            this.title = args.getString("title");
            this.accountId = args.getString("account_id");
            if (!TextUtils.isEmpty(accountId)) {
                // A one-element array lets the lambda passed to runSafely write the parsed id
                // back, since a plain local int cannot be assigned inside a lambda.
                int[] type = new int[]{0};
                RunUtils.runSafely(() -> loadAccountId(type));
                // type[0] stays 0 unless parsing succeeds, so only ids 1, 2 and 3 change pageSize;
                // for example account_id "2" gives 28, while "7" or a non-numeric id keeps 5.
                switch (type[0]) {
                    case 0:
                        break;
                    case 1:
                        pageSize = 26;
                        break;
                    case 2:
                        pageSize = 28;
                        break;
                    case 3:
                        pageSize = 27;
                        break;
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a decimal int, and in
     * that case type[0] is left untouched.
     */
    private void loadAccountId(int[] type) {
        type[0] = Integer.parseInt(accountId);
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
        titleBar.setTitle(title);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter is created empty before the first request, so the first response normally
        // takes the append branch of onArticlesLoaded.
        setupAdapter(null);
        frameView.setProgressShown(true);

        pageIndex = 0;
        loadArticles(true, pageIndex);
    }

    /**
     * The refresh flag and page number are forwarded to RxNet with accountId as the second
     * parameter; results go to onArticlesLoaded and failures to onLoadError.
     */
    public void loadArticles(boolean refresh, int pageIndex) {
        RxNet net = RxNet.with()
                .tag(getActivity())
                .setRefresh(refresh);
        net.setParamsValue(pageIndex, accountId)
                .setProgressMode(1);
        net.setHttpAction((b, e) -> onLoadError(b, e));
        net.callItems("wei_content_list", Article.class, (items, hasMore, info) -> onArticlesLoaded(items, hasMore, info));
    }

    /**
     * Only hides the load-more footer; frameView and pageIndex are left as they were, so the next
     * pull-up asks for the same page again.
     */
    private void onLoadError(boolean b, HttpException e) {
        refreshListView.setFooterShown(false);
    }

    private void onArticlesLoaded(ArrayList items, Boolean hasMore, Map info) {
        // The response can arrive after the fragment is detached, and the views and adapter are
        // then left alone.
        if (null == getActivity())
            return;
        // A null or empty page hides the footer without advancing pageIndex.
        if (null == items || items.isEmpty()) {
            refreshListView.setFooterShown(false);
        } else {
            // The adapter is only missing here if getActivity() was null when onActivityCreated
            // called setupAdapter; this page then becomes its initial data.
            if (null == adapter) {
                setupAdapter(items);
                frameView.setContainerShown(false);
            } else {
                pageIndex++;
                adapter.addItems(items);
            }

            if (null != adapter && adapter.isEmpty())
                frameView.setEmptyShown(true);

            // The server's hasMore flag decides whether the load-more footer stays visible.
            refreshListView.setFooterShown(hasMore);
        }
    }

    private void setupAdapter(final ArrayList<Article> items) {
        // Creates the adapter at most once and only while attached; any later call, even one with
        // items, returns without effect.
        if (null != adapter || null == getActivity())
            return;

        // Wraps the inner list view so that a dislike can dismiss a row from it; all click
        // callbacks of this adapter share it.
        final DismissListView dismissListView = new DismissListView(refreshListView.getRefreshableView());
        adapter = new HomeListAdapter(getActivity(), items, pageSize, HomeListAdapter.LIST_TYPE_HIDE_MENU);
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {

            @Override
            public void onSearchWord(View view, String title) {
            }

            @Override
            public void onArticleDislike(View view, int position, Article article) {
                ArticleUtils.dislikeItem(dismissListView, view, position, article.id);
            }

            @Override
            public void onArticleOpen(View view, Article article) {
                Bundle bundle = new Bundle();
                // Sets from to 5 and stamps the current time in milliseconds, then passes the
                // article to WebViewActivity under "item".
                article.from = 5;
                bundle.putParcelable("item", article);
                bundle.putLong("time", System.currentTimeMillis());
                WebViewActivity.launch(getActivity(), bundle);
            }
        });
        refreshListView.setAdapter(adapter);
    }

    /**
     * Empty; onActivityCreated puts the list in PULL_FROM_END mode.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // No paging happens until at least one item is shown; for example, with pageIndex 3 the
        // request is for page 4, and a successful append makes pageIndex 4.
        if (null == adapter || adapter.isEmpty())
            return;
        loadArticles(false, pageIndex + 1);
    }
}

/*
 * Shows a list of video articles that grows by pulling up from the end, with a button that opens
 * the search screen and item taps that open the article in a web view. loadData checks
 * connectivity and shows progress or a footer, then requestVideoList fetches the current page. The
 * response or error then decides between creating the adapter, appending, hiding the footer or
 * offering a retry. page is incremented before the request, so every retry reloads the page
 * already set.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.VideoListAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.GrayImageView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoFragment extends MyFragment implements View.OnClickListener, OperatListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    @ID(id = R.id.lv_home_list)
    PullToRefreshListView listView;//视频列表
    @ID(id = R.id.fv_frame)
    FrameView frameView;//刷新框架

    @ID(id = R.id.imageView_hot_search)
    private View hotSearchView;

    private VideoListAdapter adapter;

    /**
     * 第一页
     */
    int firstPage = 1;
    /**
     * Page to request; starts at firstPage and is raised by onPullUpToRefresh before each
     * load-more.
     */
    int page = 1;

    /**
     * Builds the fragment with args set as its arguments.
     */
    public static Fragment newInstance(final Bundle args) {
        VideoFragment e = new VideoFragment();
        e.setArguments(args);
        return e;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_video, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling from the end is enabled, so paging goes through onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        frameView.setEmptyInfo("还没有视频,逛逛看点板块吧~");
        frameView.setEmptyListener(this);
        // Taps on the empty and error panels land in onClick, which has no body.
        frameView.setErrorListener(this);
        frameView.setProgressShown(true);
        hotSearchView.setOnClickListener(view -> onHotSearchClick(view));
        loadData();
    }

    private void onHotSearchClick(View view) {
        Bundle bundle = new Bundle();
        // Opens the search fragment in MoreActivity with an empty Bundle.
        MoreActivity.startWithFragmentClass(
                (Activity) getActivity(),
                ComprehensiveSearchFragment.class,
                bundle);
    }


    private void loadData() {
        if (getActivity() == null) {
            return;
        }
        // On page 1 the full-frame progress is shown; beyond it only the list footer shows
        // loading, e.g. page 3 shows just the footer.
        if (page == firstPage) {
            frameView.setProgressShown(true);
        }
        if (page > firstPage) {
            listView.setFooterShown(true);
        }
        if (RxHttp.checkNetWork()) {
            requestVideoList();
        } else {
            // Offline on the first page, the repeat panel's action runs loadData again with the
            // same page; offline on a later page the footer offers a retry of the same page.
            if (page == firstPage) {
                frameView.setRepeatRunnable(() -> retryLoad());
                frameView.setRepeatShown(true);
            } else {
                listView.setFooterTryListener(() -> retryLoad());
            }
        }

    }

    /**
     * Retries reuse the current page value, since loadData reads the page field rather than taking
     * a page argument.
     */
    final void retryLoad() {
        loadData();
    }


    private void requestVideoList() {
        // The request runs on the computation scheduler, and both handlers run on the Android main
        // thread, where they touch the views.
        RestApi.getApiService().videoList(page).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onVideoListLoaded(model), throwable -> onVideoListError(throwable)
        );
    }

    private void onVideoListLoaded(BaseResponseModel model) {
        List items = (List) model.getItems();
        if (!ListUtils.isEmpty(items)) {
            ArrayList<Article> arrayList = new ArrayList<Article>();
            arrayList.addAll(items);
            frameView.setContainerShown(true);
            // A null adapter means this is the first page with items, so showVideoList builds the
            // list; later pages are appended.
            if (adapter == null) {
                showVideoList(arrayList);
            } else {
                adapter.appendItems(arrayList);
                listView.onRefreshComplete();
            }
            return;
        }

        // An empty first page shows the repeat panel. An empty later page with the network up
        // marks the end by hiding the footer; offline, it offers a footer retry of the same page.
        if (adapter == null) {
            frameView.setRepeatRunnable(() -> retryLoad());
            frameView.setRepeatShown(true);
        } else if (RxHttp.checkNetWork()) {
            listView.setFooterShown(false);
        } else {
            listView.setFooterTryListener(new Runnable() {
                public void run() {
                    VideoFragment.this.loadData();
                }
            });
        }
    }

    private void onVideoListError(Throwable throwable) {
        // A failed first page shows the repeat panel; a failed later page offers a footer retry
        // of the same page.
        if (adapter == null) {
            frameView.setRepeatRunnable(() -> retryLoad());
            frameView.setRepeatShown(true);
        } else if (RxHttp.checkNetWork()) {
            listView.setFooterTryListener(() -> retryLoad());
        } else {
            // Runs loadData directly, the same as retryLoad in the branch above.
            listView.setFooterTryListener(new Runnable() {
                public void run() {
                    VideoFragment.this.loadData();
                }
            });
        }
    }

    private void showVideoList(ArrayList<Article> arrayList) {
        frameView.setProgressShown(false);
        // The adapter is created only here, once; later code checks whether it exists to tell the
        // first page from load-more.
        adapter = new VideoListAdapter(getActivity(), arrayList);
        listView.setAdapter(adapter);
        adapter.setOnVideoItemClick(new VideoListAdapter.OnVideoItemClick() {
            @Override
            public void onVideoClick(Article item) {
                Bundle args = new Bundle();
                // A tap passes the current time in milliseconds and the Article to
                // WebViewActivity, launched for a result with request code 1 and this fragment as
                // the caller.
                args.putLong("time", System.currentTimeMillis());
                args.putParcelable("item", item);
                WebViewActivity.launchForResult(
                        VideoFragment.this,
                        getActivity(),
                        args,
                        1);
            }

            @Override
            public void onVideoThumbClick(GrayImageView imageView, Article item) {
            }
        });
        frameView.setContainerShown(true);
        listView.onRefreshComplete();
    }


    /**
     * Left empty; with PULL_FROM_END set in onActivityCreated, there is no pull-down refresh.
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Before the first page loads there is nothing to page. post runs finishRefresh later on
        // the list's message queue, not during this callback, to close the refresh indicator.
        if (adapter != null) {
            page += 1;
            loadData();
        } else if (listView != null) {
            listView.post(() -> finishRefresh());
        }
    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }


    @Override
    public void onClick(final View v) {
    }


    /**
     * No operations are handled.
     */
    @Override
    public void onOperation(final int whichOperal, final Bundle params) {

    }
}

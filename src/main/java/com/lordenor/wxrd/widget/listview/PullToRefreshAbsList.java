/*
 * Adds load-more to the pull-to-refresh list: a footer row that shows a loading text, or a retry
 * text after a failure. A scroll listener on the inner list calls the pull-up callback when the
 * last row comes into view. loadingMore keeps it from firing again until the footer is hidden, a
 * retry is set or the refresh completes. The caller's own scroll listener is stored and called
 * first, since the list holds only this class's listener.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的列表基类:底部有加载更多的footer,滑到底部时回调onPullUpToRefresh;
 * 加载失败时footer显示重试,点击执行重试任务。
 */
public abstract class PullToRefreshAbsList<T extends ListView> extends PullToRefreshBase<T> {

    private TextView footerView;
    private boolean footerShown;
    private Runnable footerTryRunnable;
    private boolean loadingMore;
    private AbsListView.OnScrollListener scrollListener;

    protected PullToRefreshAbsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setOnClickListener(v -> onFooterClick());
        // Added as not selectable, so the footer is not a list item; its own click listener
        // handles retries.
        refreshableView.addFooterView(footerView, null, false);
        footerView.setVisibility(GONE);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != scrollListener) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // 只有footer(和header)时还没有可加载更多的列表, 需要先有数据行
                if (footerShown && !loadingMore && null == footerTryRunnable
                        && totalItemCount > refreshableView.getHeaderViewsCount() + refreshableView.getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // loadingMore follows callPullUp's result, so if the callback was refused
                    // (refresh running, mode without end, no listener) the next scroll tries
                    // again. E.g. 20 rows plus the footer give totalItemCount 21; first visible 15
                    // with 6 visible reaches 21 and fires.
                    loadingMore = callPullUp();
                }
            }
        });
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = refreshableView;
        // An empty list counts as being at the top.
        if (0 == list.getChildCount()) {
            return true;
        }
        // At the top only when the first adapter position is shown and its view has not scrolled
        // up past the top padding.
        return 0 == list.getFirstVisiblePosition() && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private void onFooterClick() {
        Runnable runnable = footerTryRunnable;
        if (null != runnable) {
            // Switches the footer to the loading text, which also clears the retry task, before
            // running it, so a second tap does nothing.
            setFooterShown(true);
            loadingMore = true;
            runnable.run();
        }
    }

    /** 显示/隐藏"加载中"footer(隐藏即没有更多) */
    public void setFooterShown(boolean shown) {
        footerShown = shown;
        if (!shown) {
            loadingMore = false;
        }
        footerTryRunnable = null;
        footerView.setText("正在加载...");
        footerView.setVisibility(shown ? VISIBLE : GONE);
    }

    /** 加载更多失败:footer显示重试 */
    public void setFooterTryListener(Runnable runnable) {
        footerTryRunnable = runnable;
        loadingMore = false;
        footerView.setText("加载失败,点击重试");
        footerView.setVisibility(VISIBLE);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /** 下拉刷新或加载更多结束 */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        loadingMore = false;
    }
}

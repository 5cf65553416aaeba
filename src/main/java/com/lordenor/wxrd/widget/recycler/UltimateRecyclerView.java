/*
 * Calls OnLoadMoreListener from onScrolled when the last item becomes visible. This happens only
 * after enableLoadMore and only with a LinearLayoutManager or a subclass of it. requestedCount
 * limits the call to once per item count.
 */
package com.lordenor.wxrd.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可加载更多的RecyclerView: enableLoadMore 之后, 滑到最后一条时通知 OnLoadMoreListener
 */
public class UltimateRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * 上次请求加载更多时的条目数, 条目数变化前不再重复请求
     */
    private int requestedCount = -1;

    public UltimateRecyclerView(Context context) {
        super(context);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        // Other layout managers are ignored, since findLastVisibleItemPosition belongs to
        // LinearLayoutManager.
        if (!loadMoreEnabled || onLoadMoreListener == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemsCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // e.g. with 20 items, reaching position 19 calls loadMore(20, 19) once; there is no
        // further call until the count changes, say to 40, and none at all if it stays at 20.
        if (itemsCount > 0 && lastVisible >= itemsCount - 1 && itemsCount != requestedCount) {
            requestedCount = itemsCount;
            onLoadMoreListener.loadMore(itemsCount, lastVisible);
        }
    }
}

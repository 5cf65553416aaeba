/*
 * Scroll detector for the fragment's list that reports direction changes on the event bus.
 * Scrolling up posts HomeListScrollStatue(true) and scrolling down posts
 * HomeListScrollStatue(false).
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.event.HomeListScrollStatue;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.provider.BusProvider;

class HomeListFragmentOld$1 extends AbsListViewScrollDetector {

    final HomeListFragmentOld fragment;

    HomeListFragmentOld$1(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollDown() {
        BusProvider.post(new HomeListScrollStatue(false));
    }

    /**
     * Reaching the bottom or top posts nothing. Of the detector callbacks overridden here, only
     * the direction changes produce events.
     */
    @Override
    protected void onBottomReached() {
    }

    @Override
    protected void onTopReached() {
    }

    @Override
    public void onScrollUp() {
        BusProvider.post(new HomeListScrollStatue(true));
    }

    /**
     * Per-scroll position updates are ignored as well, so listeners never see item counts.
     */
    @Override
    public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.a.a_2;
import com.lordenor.wxrd.event.HomeListScrollStatue;
import com.lordenor.wxrd.provider.BusProvider;

class HomeListFragmentOld$1 extends a_2 {

    final HomeListFragmentOld fragment;

    HomeListFragmentOld$1(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollDown() {
        // Scrolling down posts false and scrolling up posts true.
        BusProvider.post(new HomeListScrollStatue(false));
    }

    /**
     * Reaching the bottom or the top posts nothing.
     */
    @Override
    protected void onScrollToBottom() {
    }

    @Override
    protected void onScrollToTop() {
    }

    @Override
    public void onScrollUp() {
        BusProvider.post(new HomeListScrollStatue(true));
    }
}

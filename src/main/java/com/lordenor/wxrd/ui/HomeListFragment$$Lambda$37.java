/*
 * Implements HomeListAdapter.OnRefreshListener for a HomeListFragment, so each onRefresh call
 * becomes a call to the fragment's onRefreshRequested.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.list.adapter.HomeListAdapter;

final /* synthetic */ class HomeListFragment$$Lambda$37 implements HomeListAdapter.OnRefreshListener {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$37(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call creates a new listener bound to the given fragment.
     */
    public static HomeListAdapter.OnRefreshListener lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$37(homeListFragment);
    }

    private static HomeListAdapter.OnRefreshListener get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$37(homeListFragment);
    }

    @Override
    public void onRefresh() {
        // Takes no arguments and adds no logic, so any refresh behavior lives in
        // onRefreshRequested.
        this.arg$1.onRefreshRequested();
    }
}

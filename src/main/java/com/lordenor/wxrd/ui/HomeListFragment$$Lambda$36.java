/*
 * Implements DismissListView.OnDismissListener for a HomeListFragment, passing the int given to
 * onDismiss straight to the fragment's dismissItem.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.widget.DismissListView;

final /* synthetic */ class HomeListFragment$$Lambda$36 implements DismissListView.OnDismissListener {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$36(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call creates a new listener holding the given fragment reference.
     */
    public static DismissListView.OnDismissListener lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$36(homeListFragment);
    }

    private static DismissListView.OnDismissListener get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$36(homeListFragment);
    }

    @Override
    public void onDismiss(int i) {
        // The int is forwarded unchanged, with no range check made here.
        this.arg$1.dismissItem(i);
    }
}

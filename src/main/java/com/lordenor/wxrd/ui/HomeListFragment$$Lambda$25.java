/*
 * Runnable that calls onNetworkError on the HomeListFragment captured at creation, on the thread
 * that runs it.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class HomeListFragment$$Lambda$25 implements Runnable {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$25(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call builds a separate Runnable that holds the given fragment reference.
     */
    public static Runnable lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$25(homeListFragment);
    }

    private static Runnable get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$25(homeListFragment);
    }

    @Override
    public void run() {
        this.arg$1.onNetworkError();
    }
}

/*
 * Runnable that calls startRefreshing on the HomeListFragment captured at creation, on the thread
 * that runs it.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class HomeListFragment$$Lambda$29 implements Runnable {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$29(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call makes a new Runnable bound to the fragment given.
     */
    public static Runnable lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$29(homeListFragment);
    }

    private static Runnable get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$29(homeListFragment);
    }

    @Override
    public void run() {
        this.arg$1.startRefreshing();
    }
}

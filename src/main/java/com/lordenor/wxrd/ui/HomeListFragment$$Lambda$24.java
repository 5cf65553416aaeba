/*
 * Runnable that holds a HomeListFragment and calls its stopRefresh method on whatever thread runs
 * it.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class HomeListFragment$$Lambda$24 implements Runnable {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$24(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call makes a new Runnable bound to the fragment given.
     */
    public static Runnable lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$24(homeListFragment);
    }

    private static Runnable get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$24(homeListFragment);
    }

    @Override
    public void run() {
        this.arg$1.stopRefresh();
    }
}

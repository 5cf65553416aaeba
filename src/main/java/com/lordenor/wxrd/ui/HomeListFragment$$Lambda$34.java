/*
 * Runnable that calls showGuide on the HomeListFragment captured at creation, on the thread that
 * runs it.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class HomeListFragment$$Lambda$34 implements Runnable {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$34(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call builds a new Runnable holding the given fragment.
     */
    public static Runnable lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$34(homeListFragment);
    }

    private static Runnable get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$34(homeListFragment);
    }

    @Override
    public void run() {
        this.arg$1.showGuide();
    }
}

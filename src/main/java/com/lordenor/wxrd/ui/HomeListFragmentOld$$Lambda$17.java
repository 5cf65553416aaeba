/*
 * A Runnable that, when run, calls _lambda$onPullUpToRefresh$645 on the fragment it was built
 * with, and lambdaFactory$ makes a new wrapper on each call.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$$Lambda$17 implements Runnable {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$17(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$17(homeListFragmentOld);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$17(homeListFragmentOld);
    }

    @Override
    public void run() {
        // No arguments are passed, so the callee works only from the fragment's own state at the
        // moment run executes.
        this.arg$1._lambda$onPullUpToRefresh$645();
    }
}

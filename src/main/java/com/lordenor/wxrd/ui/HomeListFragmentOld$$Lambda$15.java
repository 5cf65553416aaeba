/*
 * Defers a call to _lambda$checkLoadData$635 until run, so the two longs and two Strings captured
 * at construction are what the callee receives, not any values that change later.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$$Lambda$15 implements Runnable {
    private final HomeListFragmentOld arg$1;
    private final long arg$2;
    private final long arg$3;
    private final String arg$4;
    private final String arg$5;

    private HomeListFragmentOld$$Lambda$15(HomeListFragmentOld homeListFragmentOld, long j, long j2, String str, String str2) {
        this.arg$1 = homeListFragmentOld;
        this.arg$2 = j;
        this.arg$3 = j2;
        this.arg$4 = str;
        this.arg$5 = str2;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld, long j, long j2, String str, String str2) {
        return new HomeListFragmentOld$$Lambda$15(homeListFragmentOld, j, j2, str, str2);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld, long j, long j2, String str, String str2) {
        return new HomeListFragmentOld$$Lambda$15(homeListFragmentOld, j, j2, str, str2);
    }

    @Override
    public void run() {
        // arg$2 and arg$3 are the first and second long given to lambdaFactory$, and arg$4 and
        // arg$5 are the first and second String, so reordering these fields would silently swap
        // the callee's arguments.
        this.arg$1._lambda$checkLoadData$635(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}

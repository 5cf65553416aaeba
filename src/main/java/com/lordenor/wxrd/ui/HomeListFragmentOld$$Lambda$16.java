/*
 * Binds a fragment, a String and a Runnable, so that each later call with a list runs
 * _lambda$loadMoreData$644 with all three.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$16 implements b_2 {
    private final HomeListFragmentOld arg$1;
    private final String arg$2;
    private final Runnable arg$3;

    private HomeListFragmentOld$$Lambda$16(HomeListFragmentOld homeListFragmentOld, String str, Runnable runnable) {
        this.arg$1 = homeListFragmentOld;
        this.arg$2 = str;
        this.arg$3 = runnable;
    }

    private static b_2 get$Lambda(HomeListFragmentOld homeListFragmentOld, String str, Runnable runnable) {
        return new HomeListFragmentOld$$Lambda$16(homeListFragmentOld, str, runnable);
    }

    public static b_2 lambdaFactory$(HomeListFragmentOld homeListFragmentOld, String str, Runnable runnable) {
        return new HomeListFragmentOld$$Lambda$16(homeListFragmentOld, str, runnable);
    }

    @Override
    public void call(Object obj) {
        // The incoming value is cast to ArrayList and passed last, after the stored String and
        // Runnable. The Runnable is only handed on and is never run here. A non-list value throws
        // ClassCastException.
        this.arg$1._lambda$loadMoreData$644(this.arg$2, this.arg$3, (ArrayList) obj);
    }
}

/*
 * Forwards each value given to call, cast to Long, to the fragment's _lambda$autoRefreshList$662,
 * and lambdaFactory$ makes a fresh wrapper per call.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$23 implements b_2 {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$23(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static b_2 get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$23(homeListFragmentOld);
    }

    public static b_2 lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$23(homeListFragmentOld);
    }

    @Override
    public void call(Object obj) {
        // A value of any other type throws ClassCastException here, so the fragment is reached
        // only with a Long or null.
        this.arg$1._lambda$autoRefreshList$662((Long) obj);
    }
}

/*
 * Passes each value given to call, cast to String, to the fragment's _lambda$null$657, and
 * lambdaFactory$ makes a fresh wrapper per call.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$31 implements b_2 {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$31(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static b_2 get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$31(homeListFragmentOld);
    }

    public static b_2 lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$31(homeListFragmentOld);
    }

    @Override
    public void call(Object obj) {
        // A non-String value fails with ClassCastException before reaching the fragment, while
        // null passes through the cast.
        this.arg$1._lambda$null$657((String) obj);
    }
}

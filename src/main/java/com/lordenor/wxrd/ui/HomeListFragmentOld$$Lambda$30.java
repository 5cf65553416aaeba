/*
 * Turns each onRefresh into a call to _lambda$null$656 on the fragment captured by lambdaFactory$,
 * passing no arguments.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.list.adapter.cb;

final class HomeListFragmentOld$$Lambda$30 implements cb {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$30(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static cb get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$30(homeListFragmentOld);
    }

    public static cb lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$30(homeListFragmentOld);
    }

    @Override
    public void onRefresh() {
        // The callee gets nothing from the caller, so it must rely on the fragment's own state
        // when the refresh arrives.
        this.arg$1._lambda$null$656();
    }
}

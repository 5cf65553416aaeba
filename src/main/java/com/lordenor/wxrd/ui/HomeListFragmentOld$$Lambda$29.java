/*
 * Relays the int from onDismiss unchanged to _lambda$null$655 on the captured fragment, and
 * lambdaFactory$ builds one wrapper per call, each holding only that fragment.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.widget.y;

final class HomeListFragmentOld$$Lambda$29 implements y {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$29(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static y get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$29(homeListFragmentOld);
    }

    public static y lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$29(homeListFragmentOld);
    }

    @Override
    public void onDismiss(int i) {
        // The int is passed through as given, with no range check, so any value the caller
        // supplies reaches the fragment.
        this.arg$1._lambda$null$655(i);
    }
}

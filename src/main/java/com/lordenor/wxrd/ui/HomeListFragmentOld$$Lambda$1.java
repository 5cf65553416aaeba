/*
 * Adapts a View click into a call on the captured fragment: lambdaFactory$ wraps the given
 * fragment, and each onClick passes the clicked view to that fragment's _lambda$initHeader$618.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class HomeListFragmentOld$$Lambda$1 implements View.OnClickListener {
    /**
     * Strong reference held for the listener's whole life, so whatever keeps this listener also
     * keeps the fragment reachable.
     */
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$1(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static View.OnClickListener get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$1(homeListFragmentOld);
    }

    public static View.OnClickListener lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$1(homeListFragmentOld);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$initHeader$618(view);
    }
}

/*
 * Forwards each value given to call, cast to ArrayList, to _lambda$updateCarInfo$632 on the
 * fragment captured by lambdaFactory$, which builds a fresh wrapper on every call.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$13 implements b_2 {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$13(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static b_2 get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$13(homeListFragmentOld);
    }

    public static b_2 lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$13(homeListFragmentOld);
    }

    @Override
    public void call(Object obj) {
        // A value of any other type throws ClassCastException here before the fragment sees it,
        // while null passes through the cast unchanged.
        this.arg$1._lambda$updateCarInfo$632((ArrayList) obj);
    }
}

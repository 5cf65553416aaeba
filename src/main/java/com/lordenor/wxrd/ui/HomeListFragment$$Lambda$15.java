/*
 * Wraps a HomeListFragment as an RxJava Action1 so each emitted ArrayList goes to the fragment's
 * bindStockHeader method.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$15 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$15(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$15(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$15(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast does not check element types, so only a value that is not an ArrayList throws
        // ClassCastException.
        this.arg$1.bindStockHeader((ArrayList) obj);
    }
}

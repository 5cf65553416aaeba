/*
 * Wraps a HomeListFragment as an RxJava Action1 so each emitted ArrayList is handed to the
 * fragment's bindCarHeader method.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$12 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$12(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$12(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$12(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // This raw cast does not check element types, so only a value that is not an ArrayList
        // throws here.
        this.arg$1.bindCarHeader((ArrayList) obj);
    }
}

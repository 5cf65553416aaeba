/*
 * Wraps a HomeListFragment as an RxJava Action1 error handler that passes each delivered Throwable
 * to the fragment's onAdListError instance method.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$2 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$2(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$2(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$2(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // Unlike the static logging handlers, this one needs the captured fragment, so each
        // factory call builds a new object.
        this.arg$1.onAdListError((Throwable) obj);
    }
}

/*
 * Wraps a HomeListFragment as an RxJava Action1 so each emitted Long is passed to the fragment's
 * onPostRefresh method.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$30 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$30(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$30(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$30(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // A non-Long emission throws ClassCastException here, while null reaches onPostRefresh as
        // null.
        this.arg$1.onPostRefresh((Long) obj);
    }
}

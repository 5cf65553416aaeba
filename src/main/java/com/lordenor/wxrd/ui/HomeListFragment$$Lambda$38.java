/*
 * Wraps a HomeListFragment as an RxJava Action1 so each emitted String is passed to the fragment's
 * reloadHeader method.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$38 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$38(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$38(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$38(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // A non-String value throws ClassCastException at this cast, while null passes through to
        // reloadHeader.
        this.arg$1.reloadHeader((String) obj);
    }
}

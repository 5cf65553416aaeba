/*
 * Wraps a HomeListFragment as an RxJava Action1 so each emitted String is passed to the fragment's
 * reloadHeaderFromDb method.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$32 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$32(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$32(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$32(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // A value that is not a String makes this cast throw before reloadHeaderFromDb is reached.
        this.arg$1.reloadHeaderFromDb((String) obj);
    }
}

/*
 * Stateless RxJava Action1 that passes each Throwable to the static HomeListFragment.logAdError
 * through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$16 implements Action1 {
    private static final HomeListFragment$$Lambda$16 instance = new HomeListFragment$$Lambda$16();

    private HomeListFragment$$Lambda$16() {
    }

    /**
     * Returns the same object on every call, because it captures nothing.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logAdError((Throwable) obj);
    }
}

/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * HomeListFragment.logSwitchError through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$10 implements Action1 {
    private static final HomeListFragment$$Lambda$10 instance = new HomeListFragment$$Lambda$10();

    private HomeListFragment$$Lambda$10() {
    }

    /**
     * Returns the same shared object on every call, because it captures no state.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logSwitchError((Throwable) obj);
    }
}

/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * HomeListFragment.logAsyncError through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$31 implements Action1 {
    private static final HomeListFragment$$Lambda$31 instance = new HomeListFragment$$Lambda$31();

    private HomeListFragment$$Lambda$31() {
    }

    /**
     * Returns the same object on every call, because it captures nothing.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logAsyncError((Throwable) obj);
    }
}

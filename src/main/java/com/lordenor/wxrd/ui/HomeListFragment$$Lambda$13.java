/*
 * Stateless RxJava Action1 that forwards each Throwable to the static HomeListFragment.logCarError
 * through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$13 implements Action1 {
    private static final HomeListFragment$$Lambda$13 instance = new HomeListFragment$$Lambda$13();

    private HomeListFragment$$Lambda$13() {
    }

    /**
     * Hands out the same instance each time, because nothing is captured.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logCarError((Throwable) obj);
    }
}

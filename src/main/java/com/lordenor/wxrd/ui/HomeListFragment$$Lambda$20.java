/*
 * Stateless RxJava Action1 that sends each Throwable to the static
 * HomeListFragment.logArticleError through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$20 implements Action1 {
    private static final HomeListFragment$$Lambda$20 instance = new HomeListFragment$$Lambda$20();

    private HomeListFragment$$Lambda$20() {
    }

    /**
     * Returns that same instance on every call.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logArticleError((Throwable) obj);
    }
}

/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * HomeListFragment.logLastArticleError through one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$18 implements Action1 {
    private static final HomeListFragment$$Lambda$18 instance = new HomeListFragment$$Lambda$18();

    private HomeListFragment$$Lambda$18() {
    }

    /**
     * Returns the single instance each time, because nothing is captured.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragment.logLastArticleError((Throwable) obj);
    }
}

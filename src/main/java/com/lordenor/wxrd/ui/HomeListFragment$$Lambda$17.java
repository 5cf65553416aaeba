/*
 * RxJava Action1 bound to a HomeListFragment and a String, which passes each emitted
 * LastArticleConfig, together with that String, to scheduleLastArticle.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.LastArticleConfig;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$17 implements Action1 {
    private final HomeListFragment arg$1;
    /**
     * Captured at factory time and reused unchanged for every emission.
     */
    private final String arg$2;

    private HomeListFragment$$Lambda$17(HomeListFragment homeListFragment, String str) {
        this.arg$1 = homeListFragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment, String str) {
        return new HomeListFragment$$Lambda$17(homeListFragment, str);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment, String str) {
        return new HomeListFragment$$Lambda$17(homeListFragment, str);
    }

    @Override
    public void call(Object obj) {
        // The captured String is the first argument and the cast emission the second, and a value
        // that is not a LastArticleConfig throws ClassCastException.
        this.arg$1.scheduleLastArticle(this.arg$2, (LastArticleConfig) obj);
    }
}

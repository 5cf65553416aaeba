/*
 * Stateless Func1 that casts each item to a raw Map and returns the result of the static
 * access$3700. lambdaFactory$ always hands back the single shared instance.
 */
package com.lordenor.wxrd.ui;

import java.util.Map;

import rx.functions.Func1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$46 implements Func1 {
    private static final ArticleDetailFragment$$Lambda$46 instance = new ArticleDetailFragment$$Lambda$46();

    private ArticleDetailFragment$$Lambda$46() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // This is a cast only, so an item that is not a Map throws ClassCastException.
        return ArticleDetailFragment.access$3700((Map) obj);
    }
}

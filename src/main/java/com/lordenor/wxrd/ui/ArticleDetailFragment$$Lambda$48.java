/*
 * Stateless Action1 that casts each received item to Throwable and passes it to the static
 * access$6200. With nothing captured, one shared instance serves every caller.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$48 implements Action1 {
    private static final ArticleDetailFragment$$Lambda$48 instance = new ArticleDetailFragment$$Lambda$48();

    private ArticleDetailFragment$$Lambda$48() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails the cast with ClassCastException.
        ArticleDetailFragment.access$6200((Throwable) obj);
    }
}

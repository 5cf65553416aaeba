/*
 * Stateless Action1 that casts each emitted item to HttpResponse and passes it to the static
 * access$6400, which is not given the fragment. lambdaFactory$ always returns the one shared
 * instance.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$52 implements Action1 {
    private static final ArticleDetailFragment$$Lambda$52 instance = new ArticleDetailFragment$$Lambda$52();

    private ArticleDetailFragment$$Lambda$52() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // Any item that is not an HttpResponse throws ClassCastException here.
        ArticleDetailFragment.access$6400((HttpResponse) obj);
    }
}

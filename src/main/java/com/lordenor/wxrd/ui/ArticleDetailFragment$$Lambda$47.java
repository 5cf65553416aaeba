/*
 * Stateless Action1 that casts each item to android.util.Pair and passes it to the static
 * access$3900. No fragment is captured, so that method receives only the pair.
 */
package com.lordenor.wxrd.ui;

import android.util.Pair;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$47 implements Action1 {
    private static final ArticleDetailFragment$$Lambda$47 instance = new ArticleDetailFragment$$Lambda$47();

    private ArticleDetailFragment$$Lambda$47() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // Pair is raw, so its two element types are not checked here.
        ArticleDetailFragment.access$3900((Pair) obj);
    }
}

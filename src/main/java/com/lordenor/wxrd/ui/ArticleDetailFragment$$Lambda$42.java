/*
 * Action1 that receives Boolean items from an RxJava 1 stream and hands each one, with the
 * captured fragment, to the static access$5200.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$42 implements Action1 {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$42(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static Action1 lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$42(articleDetailFragment);
    }

    private static Action1 get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$42(articleDetailFragment);
    }

    @Override
    public void call(Object obj) {
        // The item is cast to Boolean, not unboxed, so a null item reaches access$5200 as null
        // rather than failing here. A non-Boolean item throws ClassCastException.
        ArticleDetailFragment.access$5200(this.arg$1, (Boolean) obj);
    }
}

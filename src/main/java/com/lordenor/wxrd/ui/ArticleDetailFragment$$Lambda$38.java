/*
 * Action1 that captures only the fragment and hands each emitted HttpResponse to the fragment's
 * static access$4900. Each lambdaFactory$ call builds a new object.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$38 implements Action1 {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$38(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static Action1 lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$38(articleDetailFragment);
    }

    private static Action1 get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$38(articleDetailFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast from Object throws ClassCastException for any other emitted type, and a null
        // item reaches access$4900 as null.
        ArticleDetailFragment.access$4900(this.arg$1, (HttpResponse) obj);
    }
}

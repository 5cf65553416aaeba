/*
 * Handles items from an RxJava 1 subscription. It captures the fragment and one string, casts each
 * emitted item to HttpResponse and passes it with them to the fragment's static access$5700.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$36 implements Action1 {
    private final ArticleDetailFragment arg$1;
    private final String arg$2;

    private ArticleDetailFragment$$Lambda$36(ArticleDetailFragment articleDetailFragment, String str) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$36(articleDetailFragment, str);
    }

    private static Action1 get$Lambda(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$36(articleDetailFragment, str);
    }

    @Override
    public void call(Object obj) {
        // Action1 is raw here, so the item arrives as Object. An item that is not an HttpResponse
        // throws ClassCastException before access$5700 runs, while a null item passes the cast as
        // null.
        ArticleDetailFragment.access$5700(this.arg$1, this.arg$2, (HttpResponse) obj);
    }
}

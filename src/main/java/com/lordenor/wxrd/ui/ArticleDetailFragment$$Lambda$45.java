/*
 * Stateless Func1 step for an RxJava 1 chain that turns each HttpResponse into whatever the static
 * access$3800 returns.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Func1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$45 implements Func1 {
    /**
     * Since nothing is captured, this single instance is shared by every caller of lambdaFactory$.
     */
    private static final ArticleDetailFragment$$Lambda$45 instance = new ArticleDetailFragment$$Lambda$45();

    private ArticleDetailFragment$$Lambda$45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return ArticleDetailFragment.access$3800((HttpResponse) obj);
    }
}

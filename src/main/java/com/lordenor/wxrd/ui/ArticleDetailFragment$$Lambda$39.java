/*
 * HttpAction that captures nothing and forwards its flag and exception to the static access$6300,
 * which is not given the fragment.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

final /* synthetic */ class ArticleDetailFragment$$Lambda$39 implements HttpAction {
    /**
     * With no state to hold, one instance is built when the class loads, and lambdaFactory$ always
     * returns it.
     */
    private static final ArticleDetailFragment$$Lambda$39 instance = new ArticleDetailFragment$$Lambda$39();

    private ArticleDetailFragment$$Lambda$39() {
    }

    public static HttpAction lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(boolean z, HttpException httpException) {
        ArticleDetailFragment.access$6300(z, httpException);
    }
}

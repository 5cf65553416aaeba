/*
 * Implements the project's HttpAction callback, which receives a boolean flag and an
 * HttpException. It forwards the fragment and the string captured at creation, followed by those
 * two call arguments, to the fragment's static access$5800.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

final /* synthetic */ class ArticleDetailFragment$$Lambda$37 implements HttpAction {
    private final ArticleDetailFragment arg$1;
    private final String arg$2;

    private ArticleDetailFragment$$Lambda$37(ArticleDetailFragment articleDetailFragment, String str) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = str;
    }

    public static HttpAction lambdaFactory$(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$37(articleDetailFragment, str);
    }

    private static HttpAction get$Lambda(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$37(articleDetailFragment, str);
    }

    @Override
    public void call(boolean z, HttpException httpException) {
        // The flag and the exception are passed through unchanged, so any handling of a null
        // exception is left to access$5800.
        ArticleDetailFragment.access$5800(this.arg$1, this.arg$2, z, httpException);
    }
}

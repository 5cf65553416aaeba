/*
 * Holds no state, so one shared instance serves every caller. get always returns that instance,
 * and call forwards the flag and exception to
 * ArticleDetailX5Fragment.lambda$postRelevantArticles$3 with no fragment.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

final class ArticleDetailX5FragmentLambda38 implements HttpAction {
    private static final ArticleDetailX5FragmentLambda38 instance = new ArticleDetailX5FragmentLambda38();

    private ArticleDetailX5FragmentLambda38() {
    }

    public static HttpAction get() {
        return instance;
    }

    @Override
    public void call(boolean flag, HttpException exception) {
        ArticleDetailX5Fragment.lambda$postRelevantArticles$3(flag, exception);
    }
}

/*
 * Passes an HttpAction result, a boolean flag and an HttpException, to
 * ArticleDetailX5Fragment.lambda$postCheckEventType$10 along with the captured fragment and
 * string. ArticleDetailX5FragmentLambda35 captures the same pair of values for
 * lambda$postCheckEventType$9.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

final class ArticleDetailX5FragmentLambda36 implements HttpAction {
    private final ArticleDetailX5Fragment fragment;
    private final String str;

    private ArticleDetailX5FragmentLambda36(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        this.fragment = articleDetailX5Fragment;
        this.str = str;
    }

    public static HttpAction lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda36(articleDetailX5Fragment, str);
    }

    private static HttpAction newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda36(articleDetailX5Fragment, str);
    }

    @Override
    public void call(boolean flag, HttpException exception) {
        // The flag and exception are forwarded unchanged, so what a null exception means is
        // decided inside the fragment method.
        ArticleDetailX5Fragment.lambda$postCheckEventType$10(this.fragment, this.str, flag, exception);
    }
}

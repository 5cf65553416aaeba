/*
 * Feeds each item of an Rx stream back to the fragment. It keeps the fragment and a string, casts
 * every item to HttpResponse, and calls ArticleDetailX5Fragment.lambda$postCheckEventType$9 with
 * the fragment, that string and the response.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda35 implements Action1 {
    private final ArticleDetailX5Fragment fragment;
    private final String str;

    private ArticleDetailX5FragmentLambda35(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        this.fragment = articleDetailX5Fragment;
        this.str = str;
    }

    public static Action1 lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda35(articleDetailX5Fragment, str);
    }

    private static Action1 newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda35(articleDetailX5Fragment, str);
    }

    @Override
    public void call(Object obj) {
        // An item that is not an HttpResponse fails here with ClassCastException before the
        // fragment method sees it.
        ArticleDetailX5Fragment.lambda$postCheckEventType$9(this.fragment, this.str, (HttpResponse) obj);
    }
}

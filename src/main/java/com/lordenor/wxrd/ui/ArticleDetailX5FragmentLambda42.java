/*
 * Relays a login outcome to the fragment. onResult passes the fragment captured at creation and
 * the boolean result to ArticleDetailX5Fragment.lambda$commentArticle$14.
 */
package com.lordenor.wxrd.ui;

import cn.callerio.news.listener.LoginListener;

final class ArticleDetailX5FragmentLambda42 implements LoginListener {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda42(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    /**
     * Builds a new listener bound to the given fragment on each call. The reference is final, so
     * the listener cannot be rebound to another fragment later.
     */
    public static LoginListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda42(articleDetailX5Fragment);
    }

    private static LoginListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda42(articleDetailX5Fragment);
    }

    @Override
    public void onResult(boolean result) {
        ArticleDetailX5Fragment.lambda$commentArticle$14(this.fragment, result);
    }
}

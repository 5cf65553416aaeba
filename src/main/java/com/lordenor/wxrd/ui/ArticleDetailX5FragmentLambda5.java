/*
 * A Runnable that calls postLoadTask on the fragment captured at creation. Unlike most adapters
 * here, it calls an instance method directly rather than a static lambda$ method.
 */
package com.lordenor.wxrd.ui;

final class ArticleDetailX5FragmentLambda5 implements Runnable {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda5(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    public static Runnable create(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda5(articleDetailX5Fragment);
    }

    private static Runnable newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda5(articleDetailX5Fragment);
    }

    @Override
    public void run() {
        this.fragment.postLoadTask();
    }
}

/*
 * Packs a fragment and a string into a Runnable whose run calls
 * ArticleDetailX5Fragment.lambda$addLike$4 with exactly those values.
 */
package com.lordenor.wxrd.ui;

final class ArticleDetailX5FragmentLambda4 implements Runnable {
    private final ArticleDetailX5Fragment fragment;
    /**
     * Captured once in the constructor, so later reassignment of the caller's variable does not
     * reach run.
     */
    private final String str;

    private ArticleDetailX5FragmentLambda4(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        this.fragment = articleDetailX5Fragment;
        this.str = str;
    }

    public static Runnable create(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda4(articleDetailX5Fragment, str);
    }

    private static Runnable newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5FragmentLambda4(articleDetailX5Fragment, str);
    }

    @Override
    public void run() {
        ArticleDetailX5Fragment.lambda$addLike$4(this.fragment, this.str);
    }
}

/*
 * A Runnable that calls recordShareEvent on the fragment captured at creation. Like
 * ArticleDetailX5FragmentLambda5, it invokes an instance method directly instead of a static
 * lambda$ method.
 */
package com.lordenor.wxrd.ui;

final class ArticleDetailX5FragmentLambda55 implements Runnable {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda55(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    /**
     * Returns a new Runnable on each call.
     */
    public static Runnable create(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda55(articleDetailX5Fragment);
    }

    private static Runnable newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda55(articleDetailX5Fragment);
    }

    @Override
    public void run() {
        this.fragment.recordShareEvent();
    }
}

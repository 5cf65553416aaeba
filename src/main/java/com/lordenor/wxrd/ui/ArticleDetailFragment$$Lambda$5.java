/*
 * Runnable that calls the fragment's postRefresh instance method directly instead of going through
 * a static access bridge, so that method must stay visible within the package.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailFragment$$Lambda$5 implements Runnable {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$5(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$5(articleDetailFragment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$5(articleDetailFragment);
    }

    @Override
    public void run() {
        // The fragment reference is final and set once, so every run targets the fragment captured
        // at creation.
        this.arg$1.postRefresh();
    }
}

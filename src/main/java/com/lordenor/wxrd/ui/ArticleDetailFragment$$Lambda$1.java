/*
 * Wraps an ArticleDetailFragment as a Runnable, so that its refreshArticle method can be passed to
 * any code that only accepts a Runnable.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailFragment$$Lambda$1 implements Runnable {
    /**
     * The fragment that run calls. It is set once by the private constructor and never reassigned.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$1(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Builds a new wrapper on every call. Two calls never return the same object.
     */
    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$1(articleDetailFragment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$1(articleDetailFragment);
    }

    @Override
    public void run() {
        this.arg$1.refreshArticle();
    }
}

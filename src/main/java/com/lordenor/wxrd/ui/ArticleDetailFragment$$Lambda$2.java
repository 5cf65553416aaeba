/*
 * Wraps an ArticleDetailFragment as a Runnable whose run calls the fragment's onPageLoaded method.
 * It can be handed to any API that takes a Runnable.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailFragment$$Lambda$2 implements Runnable {
    /**
     * The fragment that run acts on. It is assigned only in the constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$2(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a fresh wrapper on every call, each bound to the given fragment.
     */
    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$2(articleDetailFragment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$2(articleDetailFragment);
    }

    @Override
    public void run() {
        this.arg$1.onPageLoaded();
    }
}

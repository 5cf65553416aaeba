/*
 * Runnable that calls one instance method of the captured fragment directly, with no static bridge
 * and no arguments, so that method must remain accessible from this package.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailFragment$$Lambda$56 implements Runnable {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$56(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$56(articleDetailFragment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$56(articleDetailFragment);
    }

    @Override
    public void run() {
        // Each run repeats the call, and nothing in this class prevents it from running more than
        // once.
        this.arg$1.recordWeixinCircleShare();
    }
}

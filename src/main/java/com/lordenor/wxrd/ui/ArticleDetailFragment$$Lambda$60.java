/*
 * Bundles a fragment and a string into a Runnable whose run calls logCacheLoad on that fragment
 * with that string, so the call can be posted or deferred.
 */
package com.lordenor.wxrd.ui;

final class ArticleDetailFragment$$Lambda$60 implements Runnable {
    private final ArticleDetailFragment arg$1;
    /**
     * Fixed when the Runnable is built and passed unchanged on every run; a null here reaches
     * logCacheLoad as null.
     */
    private final String arg$2;

    private ArticleDetailFragment$$Lambda$60(ArticleDetailFragment articleDetailFragment, String str) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$60(articleDetailFragment, str);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$60(articleDetailFragment, str);
    }

    @Override
    public void run() {
        this.arg$1.logCacheLoad(this.arg$2);
    }
}

/*
 * Runnable that captures the fragment and one ArticleComment at creation and, when run, calls the
 * static access$4400 with both. The comment reference is fixed at that moment, so every run of
 * this instance sees the same comment object.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.ArticleComment;

final /* synthetic */ class ArticleDetailFragment$$Lambda$49 implements Runnable {
    private final ArticleDetailFragment arg$1;
    private final ArticleComment arg$2;

    private ArticleDetailFragment$$Lambda$49(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = articleComment;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        return new ArticleDetailFragment$$Lambda$49(articleDetailFragment, articleComment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        return new ArticleDetailFragment$$Lambda$49(articleDetailFragment, articleComment);
    }

    @Override
    public void run() {
        // The call runs on whatever thread executes this Runnable, since this class does no thread
        // switching of its own.
        ArticleDetailFragment.access$4400(this.arg$1, this.arg$2);
    }
}

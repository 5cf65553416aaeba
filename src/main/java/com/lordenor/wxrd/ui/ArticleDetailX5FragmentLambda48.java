/*
 * Defers work on one article comment. The Runnable captures the fragment and an ArticleComment,
 * and run passes both to ArticleDetailX5Fragment.lambda$likeClickListener$15.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.ArticleComment;

final class ArticleDetailX5FragmentLambda48 implements Runnable {
    private final ArticleDetailX5Fragment fragment;
    /**
     * Fixed at creation, so run acts on this comment even if the caller later points its variable
     * elsewhere. Changes made inside the ArticleComment object itself are still seen, because only
     * the reference is held.
     */
    private final ArticleComment comment;

    private ArticleDetailX5FragmentLambda48(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        this.fragment = articleDetailX5Fragment;
        this.comment = articleComment;
    }

    public static Runnable create(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        return new ArticleDetailX5FragmentLambda48(articleDetailX5Fragment, articleComment);
    }

    private static Runnable newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        return new ArticleDetailX5FragmentLambda48(articleDetailX5Fragment, articleComment);
    }

    @Override
    public void run() {
        ArticleDetailX5Fragment.lambda$likeClickListener$15(this.fragment, this.comment);
    }
}

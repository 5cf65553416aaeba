/*
 * Defers an action on a related comment until the Runnable is run. It captures the fragment, a
 * RunTaskListener and a RelevantComment when created, and run passes them in that order to
 * ArticleDetailX5Fragment.lambda$posts_comment$7.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.listener.RunTaskListener;

final class ArticleDetailX5FragmentLambda34 implements Runnable {
    private final ArticleDetailX5Fragment fragment;
    private final RunTaskListener listener;
    /**
     * All three fields are final and set once, so run sees the values given to create, not any
     * later state of the caller's variables.
     */
    private final RelevantComment comment;

    private ArticleDetailX5FragmentLambda34(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        this.fragment = articleDetailX5Fragment;
        this.listener = runTaskListener;
        this.comment = relevantComment;
    }

    public static Runnable create(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailX5FragmentLambda34(articleDetailX5Fragment, runTaskListener, relevantComment);
    }

    private static Runnable newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailX5FragmentLambda34(articleDetailX5Fragment, runTaskListener, relevantComment);
    }

    @Override
    public void run() {
        ArticleDetailX5Fragment.lambda$posts_comment$7(this.fragment, this.listener, this.comment);
    }
}

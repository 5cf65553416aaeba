/*
 * Implements CommentDialog.CommentListener for the fragment. When the dialog reports a comment,
 * the dialog, its ProgressBar and the entered string are forwarded with the fragment to the static
 * access$5000. Unlike the listeners in Lambda$50 and Lambda$51, it captures no comment or task
 * listener.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.ui.dialog.CommentDialog;

final /* synthetic */ class ArticleDetailFragment$$Lambda$40 implements CommentDialog.CommentListener {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$40(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$40(articleDetailFragment);
    }

    private static CommentDialog.CommentListener get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$40(articleDetailFragment);
    }

    @Override
    public void onComment(CommentDialog commentDialog, ProgressBar progressBar, String str) {
        // The dialog and progress bar come from the caller of onComment, not from fields, so each
        // call can name a different dialog.
        ArticleDetailFragment.access$5000(this.arg$1, commentDialog, progressBar, str);
    }
}

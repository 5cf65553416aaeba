/*
 * Connects a CommentDialog to the fragment. When the dialog reports a comment, onComment passes
 * the dialog, its ProgressBar and the text to ArticleDetailX5Fragment.lambda$commentArticle$11,
 * together with the fragment captured at creation.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.ui.dialog.CommentDialog;

final class ArticleDetailX5FragmentLambda39 implements CommentDialog.CommentListener {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda39(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    /**
     * Each call creates a new listener, and its fragment stays fixed for that listener's lifetime.
     */
    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda39(articleDetailX5Fragment);
    }

    private static CommentDialog.CommentListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda39(articleDetailX5Fragment);
    }

    @Override
    public void onComment(CommentDialog dialog, ProgressBar progressBar, String str) {
        ArticleDetailX5Fragment.lambda$commentArticle$11(this.fragment, dialog, progressBar, str);
    }
}

/*
 * Ties a CommentDialog to one article comment. onComment forwards the fragment, the captured
 * ArticleComment, and then the dialog, ProgressBar and text it receives to
 * ArticleDetailX5Fragment.lambda$likeClickListener$16, in that order.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.ui.dialog.CommentDialog;

final class ArticleDetailX5FragmentLambda49 implements CommentDialog.CommentListener {
    private final ArticleDetailX5Fragment fragment;
    /**
     * Captured because the dialog callback carries only the dialog, progress bar and text, so
     * without this field the listener would not know which comment it belongs to.
     */
    private final ArticleComment comment;

    private ArticleDetailX5FragmentLambda49(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        this.fragment = articleDetailX5Fragment;
        this.comment = articleComment;
    }

    /**
     * Returns a new listener on each call, so two calls with different comments give independent
     * listeners.
     */
    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        return new ArticleDetailX5FragmentLambda49(articleDetailX5Fragment, articleComment);
    }

    private static CommentDialog.CommentListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, ArticleComment articleComment) {
        return new ArticleDetailX5FragmentLambda49(articleDetailX5Fragment, articleComment);
    }

    @Override
    public void onComment(CommentDialog dialog, ProgressBar progressBar, String str) {
        ArticleDetailX5Fragment.lambda$likeClickListener$16(this.fragment, this.comment, dialog, progressBar, str);
    }
}

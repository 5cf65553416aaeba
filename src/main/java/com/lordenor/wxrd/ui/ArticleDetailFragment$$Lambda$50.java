/*
 * CommentDialog.CommentListener tied to one ArticleComment. The fragment and that comment are
 * captured when the listener is made, and each onComment call passes them first, then the dialog,
 * its ProgressBar and the entered string, to the static access$4500. Compared with Lambda$40, the
 * extra captured comment is the only difference in what the bridge receives.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.ui.dialog.CommentDialog;

final /* synthetic */ class ArticleDetailFragment$$Lambda$50 implements CommentDialog.CommentListener {
    private final ArticleDetailFragment arg$1;
    private final ArticleComment arg$2;

    private ArticleDetailFragment$$Lambda$50(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = articleComment;
    }

    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        return new ArticleDetailFragment$$Lambda$50(articleDetailFragment, articleComment);
    }

    private static CommentDialog.CommentListener get$Lambda(ArticleDetailFragment articleDetailFragment, ArticleComment articleComment) {
        return new ArticleDetailFragment$$Lambda$50(articleDetailFragment, articleComment);
    }

    @Override
    public void onComment(CommentDialog commentDialog, ProgressBar progressBar, String str) {
        // The argument order is fragment, comment, dialog, progress bar, text. Any change to this
        // order must be matched in the signature of access$4500.
        ArticleDetailFragment.access$4500(this.arg$1, this.arg$2, commentDialog, progressBar, str);
    }
}

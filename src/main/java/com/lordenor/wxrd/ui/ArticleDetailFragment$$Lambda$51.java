/*
 * CommentDialog.CommentListener that carries a RunTaskListener and a RelevantComment in addition
 * to the fragment. These three are fixed at creation and, on each onComment call, are forwarded
 * ahead of the dialog, its ProgressBar and the entered string to the static access$4800. It
 * captures the same three types, in the same order, as the Runnable in Lambda$35.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.ui.dialog.CommentDialog;

final /* synthetic */ class ArticleDetailFragment$$Lambda$51 implements CommentDialog.CommentListener {
    private final ArticleDetailFragment arg$1;
    private final RunTaskListener arg$2;
    private final RelevantComment arg$3;

    /**
     * All three references are stored as given and none is checked for null, so a null listener or
     * comment reaches access$4800 unchanged.
     */
    private ArticleDetailFragment$$Lambda$51(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = runTaskListener;
        this.arg$3 = relevantComment;
    }

    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailFragment$$Lambda$51(articleDetailFragment, runTaskListener, relevantComment);
    }

    private static CommentDialog.CommentListener get$Lambda(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailFragment$$Lambda$51(articleDetailFragment, runTaskListener, relevantComment);
    }

    @Override
    public void onComment(CommentDialog commentDialog, ProgressBar progressBar, String str) {
        // Six arguments go to access$4800 in a fixed order: fragment, listener, comment, dialog,
        // progress bar, text.
        ArticleDetailFragment.access$4800(this.arg$1, this.arg$2, this.arg$3, commentDialog, progressBar, str);
    }
}

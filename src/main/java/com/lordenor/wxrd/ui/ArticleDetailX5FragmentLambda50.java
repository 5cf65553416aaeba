/*
 * Ties a CommentDialog to a related comment and a task listener. onComment forwards the fragment,
 * the RunTaskListener and the RelevantComment, followed by the dialog, ProgressBar and text it
 * receives, to ArticleDetailX5Fragment.lambda$relevantClickListener$19.
 */
package com.lordenor.wxrd.ui;

import android.widget.ProgressBar;

import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.ui.dialog.CommentDialog;

final class ArticleDetailX5FragmentLambda50 implements CommentDialog.CommentListener {
    private final ArticleDetailX5Fragment fragment;
    private final RunTaskListener listener;
    /**
     * The listener and comment are fixed at creation because the dialog's callback supplies only
     * the dialog, progress bar and text.
     */
    private final RelevantComment comment;

    private ArticleDetailX5FragmentLambda50(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        this.fragment = articleDetailX5Fragment;
        this.listener = runTaskListener;
        this.comment = relevantComment;
    }

    /**
     * The parameter order here matches the constructor and the forwarded call.
     * ArticleDetailX5FragmentLambda34 captures the same three types for lambda$posts_comment$7.
     */
    public static CommentDialog.CommentListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailX5FragmentLambda50(articleDetailX5Fragment, runTaskListener, relevantComment);
    }

    private static CommentDialog.CommentListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailX5FragmentLambda50(articleDetailX5Fragment, runTaskListener, relevantComment);
    }

    @Override
    public void onComment(CommentDialog dialog, ProgressBar progressBar, String str) {
        ArticleDetailX5Fragment.lambda$relevantClickListener$19(this.fragment, this.listener, this.comment, dialog, progressBar, str);
    }
}

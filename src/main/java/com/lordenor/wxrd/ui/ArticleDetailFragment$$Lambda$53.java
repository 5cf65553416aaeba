/*
 * DialogCallBackListener that links a CustomDialog result to the fragment, together with a
 * MyProgressDialog and a CallBackFunction captured at creation. When the dialog reports back, the
 * fragment, progress dialog, callback function, reporting dialog and its untyped result are
 * forwarded in that order to the static access$5100. Lambda$54 and Lambda$55 take the same
 * progress dialog and callback types, but in a different order.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

final /* synthetic */ class ArticleDetailFragment$$Lambda$53 implements DialogCallBackListener {
    private final ArticleDetailFragment arg$1;
    private final MyProgressDialog arg$2;
    private final CallBackFunction arg$3;

    /**
     * The fields are final and assigned once, and the progress dialog and callback function are
     * shared by reference with whoever built this listener.
     */
    private ArticleDetailFragment$$Lambda$53(ArticleDetailFragment articleDetailFragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = myProgressDialog;
        this.arg$3 = callBackFunction;
    }

    public static DialogCallBackListener lambdaFactory$(ArticleDetailFragment articleDetailFragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        return new ArticleDetailFragment$$Lambda$53(articleDetailFragment, myProgressDialog, callBackFunction);
    }

    private static DialogCallBackListener get$Lambda(ArticleDetailFragment articleDetailFragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        return new ArticleDetailFragment$$Lambda$53(articleDetailFragment, myProgressDialog, callBackFunction);
    }

    @Override
    public void onDialogCallback(CustomDialog customDialog, Object obj) {
        // The CustomDialog comes from the call, not from a field, so it is whichever dialog
        // invoked the listener. The result object is passed on without a cast.
        ArticleDetailFragment.access$5100(this.arg$1, this.arg$2, this.arg$3, customDialog, obj);
    }
}

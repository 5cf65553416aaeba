/*
 * Answers a CustomDialog callback for a JS bridge request. It captures the fragment, a
 * MyProgressDialog and the bridge CallBackFunction, and onDialogCallback passes these plus the
 * dialog and its payload to ArticleDetailX5Fragment.lambda$null$33.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

final class ArticleDetailX5FragmentLambda52 implements DialogCallBackListener {
    private final ArticleDetailX5Fragment fragment;
    private final MyProgressDialog progressDialog;
    /**
     * The same CallBackFunction type is captured by ArticleDetailX5FragmentLambda53 and
     * ArticleDetailX5FragmentLambda54, which forward it with a CustomDialog and a MyProgressDialog
     * to lambda$null$35 and lambda$null$36.
     */
    private final CallBackFunction callBackFunction;

    private ArticleDetailX5FragmentLambda52(ArticleDetailX5Fragment articleDetailX5Fragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        this.fragment = articleDetailX5Fragment;
        this.progressDialog = myProgressDialog;
        this.callBackFunction = callBackFunction;
    }

    public static DialogCallBackListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        return new ArticleDetailX5FragmentLambda52(articleDetailX5Fragment, myProgressDialog, callBackFunction);
    }

    private static DialogCallBackListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment, MyProgressDialog myProgressDialog, CallBackFunction callBackFunction) {
        return new ArticleDetailX5FragmentLambda52(articleDetailX5Fragment, myProgressDialog, callBackFunction);
    }

    @Override
    public void onDialogCallback(CustomDialog dialog, Object obj) {
        // The captured values come first and the dialog arguments last, in the order the fragment
        // method takes them.
        ArticleDetailX5Fragment.lambda$null$33(this.fragment, this.progressDialog, this.callBackFunction, dialog, obj);
    }
}

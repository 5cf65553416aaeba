/*
 * Reports an HttpAction outcome using the same three captured types as
 * ArticleDetailX5FragmentLambda53. The bridge CallBackFunction, a CustomDialog and a
 * MyProgressDialog, followed by the flag and HttpException, go to
 * ArticleDetailX5Fragment.lambda$null$36.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

final class ArticleDetailX5FragmentLambda54 implements HttpAction {
    private final CallBackFunction callBackFunction;
    private final CustomDialog customDialog;
    /**
     * No fragment is captured, so this listener keeps the callback and both dialogs reachable but
     * not the fragment itself.
     */
    private final MyProgressDialog progressDialog;

    private ArticleDetailX5FragmentLambda54(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        this.callBackFunction = callBackFunction;
        this.customDialog = customDialog;
        this.progressDialog = myProgressDialog;
    }

    public static HttpAction lambdaFactory$(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailX5FragmentLambda54(callBackFunction, customDialog, myProgressDialog);
    }

    private static HttpAction newInstance(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailX5FragmentLambda54(callBackFunction, customDialog, myProgressDialog);
    }

    @Override
    public void call(boolean flag, HttpException exception) {
        // The flag and exception pass through untouched, and the fragment method decides what a
        // null exception or a false flag means.
        ArticleDetailX5Fragment.lambda$null$36(this.callBackFunction, this.customDialog, this.progressDialog, flag, exception);
    }
}

/*
 * Handles each item of an Rx stream without holding the fragment. It captures the bridge
 * CallBackFunction, a CustomDialog and a MyProgressDialog, casts the item to HttpResponse, and
 * passes all four to the static ArticleDetailX5Fragment.lambda$null$35.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda53 implements Action1 {
    private final CallBackFunction callBackFunction;
    private final CustomDialog customDialog;
    private final MyProgressDialog progressDialog;

    private ArticleDetailX5FragmentLambda53(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        this.callBackFunction = callBackFunction;
        this.customDialog = customDialog;
        this.progressDialog = myProgressDialog;
    }

    public static Action1 lambdaFactory$(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailX5FragmentLambda53(callBackFunction, customDialog, myProgressDialog);
    }

    private static Action1 newInstance(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailX5FragmentLambda53(callBackFunction, customDialog, myProgressDialog);
    }

    @Override
    public void call(Object obj) {
        // The cast is the only check on the item, so a value that is not an HttpResponse throws
        // ClassCastException here. Because no fragment is held, this action keeps no reference to
        // it.
        ArticleDetailX5Fragment.lambda$null$35(this.callBackFunction, this.customDialog, this.progressDialog, (HttpResponse) obj);
    }
}

/*
 * HttpAction counterpart of Lambda$54. It holds the same CallBackFunction, CustomDialog and
 * MyProgressDialog, with no fragment reference, and forwards them with the call's boolean flag and
 * HttpException to the static onRewardFailure.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

final /* synthetic */ class ArticleDetailFragment$$Lambda$55 implements HttpAction {
    private final CallBackFunction arg$1;
    private final CustomDialog arg$2;
    private final MyProgressDialog arg$3;

    /**
     * Each reference is final and set once, so onRewardFailure always receives the objects
     * captured at creation, even if the caller later reassigns its own variables.
     */
    private ArticleDetailFragment$$Lambda$55(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        this.arg$1 = callBackFunction;
        this.arg$2 = customDialog;
        this.arg$3 = myProgressDialog;
    }

    public static HttpAction lambdaFactory$(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailFragment$$Lambda$55(callBackFunction, customDialog, myProgressDialog);
    }

    private static HttpAction get$Lambda(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailFragment$$Lambda$55(callBackFunction, customDialog, myProgressDialog);
    }

    @Override
    public void call(boolean z, HttpException httpException) {
        // The flag and the exception are passed unchanged, and nothing here checks the exception
        // for null.
        ArticleDetailFragment.onRewardFailure(this.arg$1, this.arg$2, this.arg$3, z, httpException);
    }
}

/*
 * Success handler for an RxJava 1 request. It captures a CallBackFunction, a CustomDialog and a
 * MyProgressDialog but not the fragment, and on each emission casts the item to HttpResponse and
 * calls the static onRewardSuccess with the three captured values first. The HttpAction in
 * Lambda$55 captures the same three values in the same order.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$54 implements Action1 {
    private final CallBackFunction arg$1;
    private final CustomDialog arg$2;
    private final MyProgressDialog arg$3;

    /**
     * The order here is callback function, custom dialog, progress dialog, unlike Lambda$53, which
     * takes the progress dialog before the callback function.
     */
    private ArticleDetailFragment$$Lambda$54(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        this.arg$1 = callBackFunction;
        this.arg$2 = customDialog;
        this.arg$3 = myProgressDialog;
    }

    public static Action1 lambdaFactory$(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailFragment$$Lambda$54(callBackFunction, customDialog, myProgressDialog);
    }

    private static Action1 get$Lambda(CallBackFunction callBackFunction, CustomDialog customDialog, MyProgressDialog myProgressDialog) {
        return new ArticleDetailFragment$$Lambda$54(callBackFunction, customDialog, myProgressDialog);
    }

    @Override
    public void call(Object obj) {
        // onRewardSuccess is called directly rather than through an access bridge, so it must be
        // visible to this package. A non-HttpResponse item throws ClassCastException before that
        // call.
        ArticleDetailFragment.onRewardSuccess(this.arg$1, this.arg$2, this.arg$3, (HttpResponse) obj);
    }
}

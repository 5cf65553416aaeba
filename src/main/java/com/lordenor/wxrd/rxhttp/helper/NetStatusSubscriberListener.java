/*
 * Caller-side callbacks for parsed responses, request errors and retry taps from the status views.
 */
package com.lordenor.wxrd.rxhttp.helper;

import com.lordenor.wxrd.rxhttp.HttpException;

public interface NetStatusSubscriberListener<T> {

    public void onNext(T t);

    public void onError(HttpException httpException);

    public void onRefresh();
}

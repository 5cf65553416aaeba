/*
 * Receives the Boolean result of AdUtils.checkHasAd and forwards it to addNativeAd. It adds the
 * insert index and ad that were captured when the check started, and addNativeAd inserts the ad
 * only when the result is false.
 */
package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.NativeResponse;

import rx.functions.Action1;

final class HomeListFragmentOld$2$$Lambda$2 implements Action1 {

    private final HomeListFragmentOld$2 listener;
    private final int index;
    private final NativeResponse value;

    private HomeListFragmentOld$2$$Lambda$2(final HomeListFragmentOld$2 listener, final int index, final NativeResponse value) {
        this.listener = listener;
        this.index = index;
        this.value = value;
    }

    private static Action1 get$Lambda(final HomeListFragmentOld$2 listener, final int index, final NativeResponse value) {
        return new HomeListFragmentOld$2$$Lambda$2(listener, index, value);
    }

    public static Action1 lambdaFactory$(final HomeListFragmentOld$2 listener, final int index, final NativeResponse value) {
        return new HomeListFragmentOld$2$$Lambda$2(listener, index, value);
    }

    @Override
    public void call(final Object contains) {
        // A null result survives the Boolean cast, but the unboxing in addNativeAd's !contains
        // then throws NullPointerException.
        listener.addNativeAd(index, value, (Boolean) contains);
    }
}

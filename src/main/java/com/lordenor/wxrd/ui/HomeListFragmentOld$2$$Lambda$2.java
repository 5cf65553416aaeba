package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.d;

import rx.b.b_2;

/**
 * Delivers a Boolean into addNativeAd with index and ad fixed at creation; a null emission throws
 * NullPointerException when addNativeAd unboxes it.
 */
final class HomeListFragmentOld$2$$Lambda$2 implements b_2 {

    private final HomeListFragmentOld$2 listener;
    private final int index;
    private final d value;

    private HomeListFragmentOld$2$$Lambda$2(final HomeListFragmentOld$2 listener, final int index, final d value) {
        this.listener = listener;
        this.index = index;
        this.value = value;
    }

    private static b_2 get$Lambda(final HomeListFragmentOld$2 listener, final int index, final d value) {
        return new HomeListFragmentOld$2$$Lambda$2(listener, index, value);
    }

    public static b_2 lambdaFactory$(final HomeListFragmentOld$2 listener, final int index, final d value) {
        return new HomeListFragmentOld$2$$Lambda$2(listener, index, value);
    }

    @Override
    public void call(final Object contains) {
        listener.addNativeAd(index, value, (Boolean) contains);
    }
}

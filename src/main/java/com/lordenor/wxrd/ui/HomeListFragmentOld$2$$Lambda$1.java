package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.d;
import com.lordenor.wxrd.util.j;

/**
 * Forwards each ad slot to insertNativeAd on the requesting listener; the value must be a d or the
 * cast throws.
 */
final class HomeListFragmentOld$2$$Lambda$1 implements j {

    private final HomeListFragmentOld$2 listener;

    private HomeListFragmentOld$2$$Lambda$1(final HomeListFragmentOld$2 listener) {
        this.listener = listener;
    }

    private static j get$Lambda(final HomeListFragmentOld$2 listener) {
        return new HomeListFragmentOld$2$$Lambda$1(listener);
    }

    public static j lambdaFactory$(final HomeListFragmentOld$2 listener) {
        return new HomeListFragmentOld$2$$Lambda$1(listener);
    }

    @Override
    public void addAd(final int index, final Object value) {
        listener.insertNativeAd(index, (d) value);
    }
}

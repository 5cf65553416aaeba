package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.util.AdUtils;

/**
 * Forwards each ad slot to insertNativeAd on the requesting listener; the value must be a NativeResponse or the
 * cast throws.
 */
final class HomeListFragmentOld$2$$Lambda$1 implements AdUtils.AddBackAdListener {

    private final HomeListFragmentOld$2 listener;

    private HomeListFragmentOld$2$$Lambda$1(final HomeListFragmentOld$2 listener) {
        this.listener = listener;
    }

    private static AdUtils.AddBackAdListener get$Lambda(final HomeListFragmentOld$2 listener) {
        return new HomeListFragmentOld$2$$Lambda$1(listener);
    }

    public static AdUtils.AddBackAdListener lambdaFactory$(final HomeListFragmentOld$2 listener) {
        return new HomeListFragmentOld$2$$Lambda$1(listener);
    }

    @Override
    public void addBack(final int index, final Object value) {
        listener.insertNativeAd(index, (NativeResponse) value);
    }
}

/*
 * Receives a Map and passes it, together with a key captured at creation, to the fragment's
 * _lambda$initItemHeaderViewValue$624.
 */
package com.lordenor.wxrd.ui;

import java.util.Map;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$7 implements b_2 {

    private final HomeListFragmentOld fragment;
    /**
     * Fixed per instance, so each key gets its own handler while all of them share the same
     * fragment.
     */
    private final String key;

    private HomeListFragmentOld$$Lambda$7(final HomeListFragmentOld fragment, final String key) {
        this.fragment = fragment;
        this.key = key;
    }

    private static b_2 get$Lambda(final HomeListFragmentOld fragment, final String key) {
        return new HomeListFragmentOld$$Lambda$7(fragment, key);
    }

    public static b_2 lambdaFactory$(final HomeListFragmentOld fragment, final String key) {
        return new HomeListFragmentOld$$Lambda$7(fragment, key);
    }

    @Override
    public void call(final Object map) {
        // The raw Map cast does not check key or value types. A non-Map argument throws
        // ClassCastException here.
        fragment._lambda$initItemHeaderViewValue$624(key, (Map) map);
    }
}

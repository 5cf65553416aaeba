/*
 * Hands each value it receives to the fragment's _lambda$initHeader$621 after casting it to
 * String.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$4 implements b_2 {

    private final HomeListFragmentOld fragment;

    private HomeListFragmentOld$$Lambda$4(final HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    private static b_2 get$Lambda(final HomeListFragmentOld fragment) {
        return new HomeListFragmentOld$$Lambda$4(fragment);
    }

    public static b_2 lambdaFactory$(final HomeListFragmentOld fragment) {
        return new HomeListFragmentOld$$Lambda$4(fragment);
    }

    @Override
    public void call(final Object s) {
        fragment._lambda$initHeader$621((String) s);
    }
}

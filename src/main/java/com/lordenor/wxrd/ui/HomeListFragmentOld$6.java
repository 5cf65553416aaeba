package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.c.a_2;
import com.lordenor.wxrd.preference.a.c_2;

import rx.b.b_2;

/**
 * Records an operation only when event.d is set. The key is event.c, an underscore, then this
 * channel's action.
 */
class HomeListFragmentOld$6 implements b_2<c_2> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$6(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(c_2 event) {
        if (event.d) {
            a_2.a().a("OP", event.c + "_" + this.fragment.action, App.m());
        }
    }
}

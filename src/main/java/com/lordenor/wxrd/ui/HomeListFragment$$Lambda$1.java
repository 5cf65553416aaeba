/*
 * Wraps a HomeListFragment in an RxJava Action1 so each emitted value reaches the fragment's
 * handleAdList method, cast to ListResponseModel.
 */
package com.lordenor.wxrd.ui;

import cn.callerio.news.net.ListResponseModel;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$1 implements Action1 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$1(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Each call returns a new callback bound to the fragment passed in.
     */
    public static Action1 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$1(homeListFragment);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$1(homeListFragment);
    }

    @Override
    public void call(Object obj) {
        // A value of any other type makes this cast throw ClassCastException, while null passes
        // through to handleAdList.
        this.arg$1.handleAdList((ListResponseModel) obj);
    }
}

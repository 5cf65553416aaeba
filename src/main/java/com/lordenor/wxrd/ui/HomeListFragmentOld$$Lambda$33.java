package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.NativeResponse;

import rx.functions.Action1;

/**
 * The constructor stores the int in arg$3 and the ad in arg$2. call passes the int, then the ad,
 * then the incoming value cast to Boolean to handleAdPosition.
 */
final class HomeListFragmentOld$$Lambda$33 implements Action1 {
    private final HomeListFragmentOld arg$1;
    private final NativeResponse arg$2;
    private final int arg$3;

    private HomeListFragmentOld$$Lambda$33(HomeListFragmentOld homeListFragmentOld, int i, NativeResponse dVar) {
        this.arg$1 = homeListFragmentOld;
        this.arg$3 = i;
        this.arg$2 = dVar;
    }

    private static Action1 get$Lambda(HomeListFragmentOld homeListFragmentOld, int i, NativeResponse dVar) {
        return new HomeListFragmentOld$$Lambda$33(homeListFragmentOld, i, dVar);
    }

    public static Action1 lambdaFactory$(HomeListFragmentOld homeListFragmentOld, int i, NativeResponse dVar) {
        return new HomeListFragmentOld$$Lambda$33(homeListFragmentOld, i, dVar);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.handleAdPosition(this.arg$3, this.arg$2, (Boolean) obj);
    }
}

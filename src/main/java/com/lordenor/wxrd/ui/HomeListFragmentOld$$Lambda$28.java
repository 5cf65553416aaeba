package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.util.AdUtils;

/**
 * addBack keeps the int as given and casts the object to NativeResponse. Any other object type
 * throws ClassCastException before handleNativeResponse runs.
 */
final class HomeListFragmentOld$$Lambda$28 implements AdUtils.AddBackAdListener {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$28(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static AdUtils.AddBackAdListener get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$28(homeListFragmentOld);
    }

    public static AdUtils.AddBackAdListener lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$28(homeListFragmentOld);
    }

    @Override
    public void addBack(int i, Object obj) {
        this.arg$1.handleNativeResponse(i, (NativeResponse) obj);
    }
}

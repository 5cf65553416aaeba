/*
 * Implements AdUtils.AddBackAdListener2 for a HomeListFragment, passing the List handed to addBack
 * unchanged to the fragment's logNativeAds.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.util.AdUtils;

import java.util.List;

final /* synthetic */ class HomeListFragment$$Lambda$35 implements AdUtils.AddBackAdListener2 {
    private final HomeListFragment arg$1;

    private HomeListFragment$$Lambda$35(HomeListFragment homeListFragment) {
        this.arg$1 = homeListFragment;
    }

    /**
     * Returns a new listener on each call, tied to the fragment passed in.
     */
    public static AdUtils.AddBackAdListener2 lambdaFactory$(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$35(homeListFragment);
    }

    private static AdUtils.AddBackAdListener2 get$Lambda(HomeListFragment homeListFragment) {
        return new HomeListFragment$$Lambda$35(homeListFragment);
    }

    @Override
    public void addBack(List list) {
        // No cast is made, so the list reaches logNativeAds exactly as received, null included.
        this.arg$1.logNativeAds(list);
    }
}

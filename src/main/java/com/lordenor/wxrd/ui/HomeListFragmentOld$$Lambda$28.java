package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.d;
import com.lordenor.wxrd.util.j;

/**
 * addAd keeps the int as given and casts the object to d. Any other object type throws
 * ClassCastException before _lambda$null$653 runs.
 */
final class HomeListFragmentOld$$Lambda$28 implements j {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$28(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static j get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$28(homeListFragmentOld);
    }

    public static j lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$28(homeListFragmentOld);
    }

    @Override
    public void addAd(int i, Object obj) {
        this.arg$1._lambda$null$653(i, (d) obj);
    }
}

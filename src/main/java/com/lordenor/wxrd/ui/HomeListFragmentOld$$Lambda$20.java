/*
 * Forwards the list and flag from initArticle unchanged and in the same order to
 * _lambda$setAdapter$658 on the captured fragment, holding no state besides that fragment
 * reference.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.util.an;

import java.util.ArrayList;

final class HomeListFragmentOld$$Lambda$20 implements an {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$20(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static an get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$20(homeListFragmentOld);
    }

    public static an lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$20(homeListFragmentOld);
    }

    @Override
    public void initArticle(ArrayList arrayList, boolean z) {
        // The list is passed as the same reference, so the callee sees the caller's list object
        // itself.
        this.arg$1._lambda$setAdapter$658(arrayList, z);
    }
}

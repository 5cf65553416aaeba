/*
 * Captures a fragment, a String and a list, and each initArticle call then hands
 * _lambda$addArticleDatas$650 the String, the captured list, the newly given list and the flag, in
 * that order.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.util.an;

import java.util.ArrayList;

final class HomeListFragmentOld$$Lambda$19 implements an {
    private final HomeListFragmentOld arg$1;
    private final ArrayList arg$2;
    private final String arg$3;

    /**
     * The parameter order is String then list, but the String is stored in arg$3 and the list in
     * arg$2, and initArticle reads arg$3 first to put the String back in front.
     */
    private HomeListFragmentOld$$Lambda$19(HomeListFragmentOld homeListFragmentOld, String str, ArrayList arrayList) {
        this.arg$1 = homeListFragmentOld;
        this.arg$3 = str;
        this.arg$2 = arrayList;
    }

    private static an get$Lambda(HomeListFragmentOld homeListFragmentOld, String str, ArrayList arrayList) {
        return new HomeListFragmentOld$$Lambda$19(homeListFragmentOld, str, arrayList);
    }

    public static an lambdaFactory$(HomeListFragmentOld homeListFragmentOld, String str, ArrayList arrayList) {
        return new HomeListFragmentOld$$Lambda$19(homeListFragmentOld, str, arrayList);
    }

    @Override
    public void initArticle(ArrayList arrayList, boolean z) {
        this.arg$1._lambda$addArticleDatas$650(this.arg$3, this.arg$2, arrayList, z);
    }
}

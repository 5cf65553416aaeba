/*
 * Turns an OnCheckListener callback into a call on the fragment. onCheck forwards its int and
 * string, unchanged and in order, to ArticleDetailX5Fragment.lambda$favPost$21 with the fragment
 * captured by create.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.listener.OnCheckListener;

final class ArticleDetailX5FragmentLambda40 implements OnCheckListener {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda40(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    /**
     * Creates a new listener on each call, and no state is shared between instances.
     */
    public static OnCheckListener create(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda40(articleDetailX5Fragment);
    }

    private static OnCheckListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda40(articleDetailX5Fragment);
    }

    @Override
    public void onCheck(int i, String str) {
        ArticleDetailX5Fragment.lambda$favPost$21(this.fragment, i, str);
    }
}

/*
 * Settles the final visibility when the menu slide ends. When isMenuOpen is true, the menu was
 * showing and has slid away, so mainLayout becomes GONE and the pager strip VISIBLE. When it is
 * false, the menu has slid in, so mainLayout stays VISIBLE and the strip becomes GONE.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class HotArticleListByAdapterFragment$5 extends AnimatorListenerAdapter {
    final HotArticleListByAdapterFragment fragment;
    final boolean isMenuOpen;

    HotArticleListByAdapterFragment$5(HotArticleListByAdapterFragment fragment, boolean isMenuOpen) {
        this.fragment = fragment;
        this.isMenuOpen = isMenuOpen;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.mainLayout.clearAnimation();
        fragment.mainLayout.setVisibility(isMenuOpen ? View.GONE
                : View.VISIBLE);
        fragment.mPagerStrip.setVisibility(!isMenuOpen ? View.GONE
                : View.VISIBLE);

    }
}

package com.lordenor.wxrd.ui;

import android.view.View;

import com.a.a.a_2;
import com.a.a.c;

class HotArticleListByAdapterFragment$5 extends c {
    final HotArticleListByAdapterFragment fragment;
    final boolean isMenuOpen;

    HotArticleListByAdapterFragment$5(HotArticleListByAdapterFragment fragment, boolean isMenuOpen) {
        this.fragment = fragment;
        this.isMenuOpen = isMenuOpen;
    }
    
    @Override
    public void onAnimationEnd(a_2 animation) {
        fragment.mainLayout.clearAnimation();
        // isMenuOpen is the state before the toggle: true means the menu was closing, so the grid
        // ends hidden and the strip shown.
        fragment.mainLayout.setVisibility(isMenuOpen ? View.GONE
                : View.VISIBLE);
        fragment.mPagerStrip.setVisibility(!isMenuOpen ? View.GONE
                : View.VISIBLE);

    }
}

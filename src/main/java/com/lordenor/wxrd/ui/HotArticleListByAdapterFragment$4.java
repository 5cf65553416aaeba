/*
 * Puts the channel menu in its starting hidden position once layout has given it a real height. It
 * slides mainLayout up by its own height, stops listening, and marks the menu ready for bus
 * events.
 */
package com.lordenor.wxrd.ui;

import android.view.ViewTreeObserver;

import com.nineoldandroids.view.ViewHelper;

class HotArticleListByAdapterFragment$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final HotArticleListByAdapterFragment fragment;

    HotArticleListByAdapterFragment$4(HotArticleListByAdapterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onGlobalLayout() {
        int height = fragment.mainLayout.getHeight();
        // Layout passes can report a height of 0, and translating by 0 would leave the menu on
        // screen, so the listener stays registered until a non-zero height arrives.
        if (height != 0) {
            fragment.mainLayout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
            ViewHelper.setTranslationY(fragment.mainLayout,
                    -height);
            fragment.isInitAnimation = true;
        }
    }
}

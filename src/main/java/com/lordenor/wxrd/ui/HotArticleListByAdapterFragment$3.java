/*
 * Forwards a tab tap on the pager strip to the fragment's onPageSelected with the tapped position,
 * the same path the first tab takes in initDate.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.lordenor.wxrd.widget.PagerStrip;

class HotArticleListByAdapterFragment$3 implements PagerStrip.OnItemClickListener {
    final HotArticleListByAdapterFragment fragment;

    HotArticleListByAdapterFragment$3(HotArticleListByAdapterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v, final int position) {
        fragment.onPageSelected(position);
    }
}

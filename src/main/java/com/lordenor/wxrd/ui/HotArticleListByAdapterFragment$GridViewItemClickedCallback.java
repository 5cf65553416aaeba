/*
 * Applies a channel picked in the grid. It keeps the bundle as the fragment's current selection,
 * toggles the menu, shows the channel title, and passes the bundle to nofityListData with handle
 * type 4 for the last selected tab.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;

import com.lordenor.wxrd.listener.ItemClickedListener;

class HotArticleListByAdapterFragment$GridViewItemClickedCallback implements ItemClickedListener {
    final HotArticleListByAdapterFragment fragment;

    HotArticleListByAdapterFragment$GridViewItemClickedCallback(HotArticleListByAdapterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClickedCallback(int position, Bundle bundle) {
        fragment.mBundle = bundle;
        fragment.toggleAnimation();

        // A null bundle leaves the previous title in place.
        if (bundle != null) {
            fragment.title = bundle.getString("title");
        }

        fragment.tvItem.setText(fragment.title);
        fragment.nofityListData(4,
                fragment.lastFragmentIndex, bundle);

    }

}

/*
 * Routes a row click to HomeListAdapter.access$4400 along with the article, the ad and the clicked
 * view that were bound to that row. The private constructor means instances come only from create,
 * which delegates to createDirect.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.LocalAd;

final class HomeListAdapterClickListener implements View.OnClickListener {

    private final Article    article;
    private final LocalAd    ad;
    private final HomeListAdapter adapter;

    private HomeListAdapterClickListener( HomeListAdapter adapter,Article article, LocalAd ad){
        this.adapter = adapter;
        this.article = article;
        this.ad = ad;
    }

    public static View.OnClickListener create(HomeListAdapter adapter, Article article, LocalAd ad) {
        return  createDirect(adapter, article, ad);
    }
    private static View.OnClickListener createDirect (HomeListAdapter adapter, Article article, LocalAd ad) {
        return new HomeListAdapterClickListener(adapter, article, ad);
    }
    @Override
    public void onClick(final View v) {
        // Each click forwards the values captured when the listener was created, not values read
        // again at click time.
        HomeListAdapter.access$4400(adapter, article, ad, v);
    }
}

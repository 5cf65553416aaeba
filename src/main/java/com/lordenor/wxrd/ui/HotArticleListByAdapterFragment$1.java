/*
 * Handles taps on rows of the ranking list. A dislike removes the row through the shared
 * DismissListView and sends the article id with the dislike_item action. Opening an article copies
 * its fields into a bundle and starts ArticleDetailFragment inside MoreActivity. The open type and
 * the dismiss helper come from the fragment's getAdapter.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.view.View;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.widget.DismissListView;

class HotArticleListByAdapterFragment$1 implements HomeListAdapter.OnArticleClickListener {
    final HotArticleListByAdapterFragment fragment;
    final int openType;
    final DismissListView dismissListView;

    HotArticleListByAdapterFragment$1(HotArticleListByAdapterFragment fragment, int openType, DismissListView dismissListView) {
        this.fragment = fragment;
        this.openType = openType;
        this.dismissListView = dismissListView;
    }
    
    @Override
    public void onArticleDislike(View itemView, int position, Article article) {
        // The row is dismissed before the request is sent, and the listener does nothing with the
        // result, so the row disappears whatever the server answers.
        dismissListView.dismiss(itemView, position);
        HttpManager.requestWithListener(null, "dislike_item",
                new HotArticleListByAdapterFragment$1$1(), article.id);
    }

    @Override
    public void onArticleOpen(View v, Article article) {
        Bundle bundle = new Bundle();
        bundle.putString("url", article.url);
        bundle.putLong("webview_oid", article.oid);
        bundle.putString("id", article.id);
        bundle.putString("account_id", article.account_id);
        bundle.putString("title", article.title);
        bundle.putString("webview_thumb", article.thumb);
        // from carries the open type computed in getAdapter as mPosition + 6; for example,
        // mPosition 0 gives 6.
        bundle.putInt("from", openType);

        MoreActivity.startWithFragmentClass(
                fragment.getActivity(),
                ArticleDetailFragment.class, bundle);
    }

    @Override
    public void onSearchWord(View view, String word) {
        // The ranking rows carry no search words.
    }
}

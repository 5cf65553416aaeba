/*
 * Click handler for rows of the hot article list. A dislike dismisses the row through the
 * DismissListView shared with the fragment and posts the article id as a dislike_item request.
 * Opening an article packs its url, oid, ids, title and thumb with the open type into a bundle and
 * starts ArticleDetailFragment in MoreActivity.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.view.View;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.widget.DismissListView;

class HotArticleListFragment$1 implements HomeListAdapter.OnArticleClickListener {
    final HotArticleListFragment fragment;
    final int openType;
    final DismissListView dismissListView;

    HotArticleListFragment$1(HotArticleListFragment fragment, int openType, DismissListView dismissListView) {
        this.fragment = fragment;
        this.openType = openType;
        this.dismissListView = dismissListView;
    }
    
    @Override
    public void onArticleDislike(View itemView, int position, Article article) {
        // Removal comes first and does not wait for the request, whose listener ignores the
        // outcome.
        dismissListView.dismiss(itemView, position);
        HttpManager.requestWithListener(null, "dislike_item",
                new HotArticleListFragment$1$1(), article.id);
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
        // The open type is mPosition + 6 from getAdapter, so position 1 yields 7.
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

/*
 * Click listener that stores an adapter and an Article and on each click passes both, plus the
 * clicked view, to HomeListAdapter.access$5200.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$21 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final Article article;

  private HomeListAdapter$$Lambda$21(HomeListAdapter adapter, Article article) {
    this.adapter = adapter;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$21(adapter, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$21(adapter, article);
  }

  @Override
  public void onClick(View clickedView) {
    // The Article comes from the field set in create, so each article needs its own listener
    // instance.
    HomeListAdapter.access$5200(adapter, article, clickedView);
  }
}

/*
 * Click listener that keeps an adapter and an Article and, on each click, calls
 * HomeListAdapter.access$4200 with both plus the clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$19 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final Article article;

  private HomeListAdapter$$Lambda$19(HomeListAdapter adapter, Article article) {
    this.adapter = adapter;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$19(adapter, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$19(adapter, article);
  }

  @Override
  public void onClick(View clickedView) {
    // Order is adapter, article, clicked view; the Article is the one passed to create, not one
    // read from the adapter at click time.
    HomeListAdapter.access$4200(adapter, article, clickedView);
  }
}

/*
 * Click listener that holds an adapter and an Article and, on each click, calls
 * HomeListAdapter.access$5500 with both and the clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$24 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final Article article;

  private HomeListAdapter$$Lambda$24(HomeListAdapter adapter, Article article) {
    this.adapter = adapter;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$24(adapter, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$24(adapter, article);
  }

  @Override
  public void onClick(View clickedView) {
    // The Article is fixed when create runs; binding a different article requires building a new
    // listener.
    HomeListAdapter.access$5500(adapter, article, clickedView);
  }
}

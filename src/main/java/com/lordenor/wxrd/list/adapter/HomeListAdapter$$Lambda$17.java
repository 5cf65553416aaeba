/*
 * Click listener that captures an adapter, a row view, a position and an Article through create,
 * and on each click calls HomeListAdapter.access$6000 with those four values followed by the
 * clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$17 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final View view;
  /**
   * Held as a copied int, so it reflects the row index at creation time rather than any later
   * position of the item.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$17(HomeListAdapter adapter, View view, int position, Article article) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$17(adapter, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$17(adapter, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    HomeListAdapter.access$6000(adapter, view, position, article, clickedView);
  }
}

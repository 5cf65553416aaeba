/*
 * Click listener that stores an adapter, an Article, a view and a position given to create, then
 * on each click calls HomeListAdapter.access$4300 with them and the clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$11 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final Article article;
  private final View view;
  /**
   * Fixed when create runs; a later move or removal of rows does not update this value.
   */
  private final int position;

  private HomeListAdapter$$Lambda$11(HomeListAdapter adapter, Article article, View view, int position) {
    this.adapter = adapter;
    this.article = article;
    this.view = view;
    this.position = position;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, Article article, View view, int position) {
    return new HomeListAdapter$$Lambda$11(adapter, article, view, position);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, Article article, View view, int position) {
    return new HomeListAdapter$$Lambda$11(adapter, article, view, position);
  }

  @Override
  public void onClick(View clickedView) {
    // Arguments follow the order article, view, position, clicked view; keep this aligned with
    // access$4300's parameter list when changing either side.
    HomeListAdapter.access$4300(adapter, article, view, position, clickedView);
  }
}

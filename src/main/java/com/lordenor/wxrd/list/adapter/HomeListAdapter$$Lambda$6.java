/*
 * Click listener that captures an adapter, a row view, a position and an Article through create,
 * and on each click forwards them and the clicked view to the adapter's onLambda6Click.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$6 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final View view;
  /**
   * Copied at construction, so the listener reports the index the row had when create was called.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$6(HomeListAdapter adapter, View view, int position, Article article) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$6(adapter, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$6(adapter, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    adapter.onLambda6Click(view, position, article, clickedView);
  }
}

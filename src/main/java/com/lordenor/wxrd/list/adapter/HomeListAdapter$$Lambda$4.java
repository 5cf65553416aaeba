/*
 * Click listener that captures an adapter, a row view, a position and an Article through create,
 * and on each click forwards them and the clicked view to the adapter's onLambda4Click.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$4 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final View view;
  /**
   * Held as an int fixed at creation, so the handler sees the row's position from bind time, not
   * its current one.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$4(HomeListAdapter adapter, View view, int position, Article article) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$4(adapter, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$4(adapter, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    adapter.onLambda4Click(view, position, article, clickedView);
  }
}

/*
 * Click listener that captures an adapter, a row view, a position and an Article when create is
 * called, and on each click forwards all four plus the clicked view to the adapter's
 * onLambda2Click.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$2 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final View view;
  /**
   * Copied at construction, so the listener keeps this index even if items are later inserted or
   * removed above the row.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$2(HomeListAdapter adapter, View view, int position, Article article) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$2(adapter, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$2(adapter, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    adapter.onLambda2Click(view, position, article, clickedView);
  }
}

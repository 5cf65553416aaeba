/*
 * Click listener that records an adapter, a row view, a position and an Article from create and,
 * when clicked, calls HomeListAdapter.access$6100 with them followed by the clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$20 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final View view;
  /**
   * An int copied at construction, so the handler receives the position the row had when this
   * listener was made.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$20(HomeListAdapter adapter, View view, int position, Article article) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$20(adapter, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$20(adapter, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    HomeListAdapter.access$6100(adapter, view, position, article, clickedView);
  }
}

/*
 * Click listener that records an adapter, an Article, a view and a position from create and, when
 * clicked, passes them together with the clicked view to HomeListAdapter.access$5300.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$12 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final Article article;
  private final View view;
  /**
   * Captured as a plain int at construction, so the handler sees the position as it was when this
   * listener was built.
   */
  private final int position;

  private HomeListAdapter$$Lambda$12(HomeListAdapter adapter, Article article, View view, int position) {
    this.adapter = adapter;
    this.article = article;
    this.view = view;
    this.position = position;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, Article article, View view, int position) {
    return new HomeListAdapter$$Lambda$12(adapter, article, view, position);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, Article article, View view, int position) {
    return new HomeListAdapter$$Lambda$12(adapter, article, view, position);
  }

  @Override
  public void onClick(View clickedView) {
    // Order here is article, view, position, then the clicked view, which must stay in step with
    // access$5300's parameters.
    HomeListAdapter.access$5300(adapter, article, view, position, clickedView);
  }
}

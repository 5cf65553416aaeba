/*
 * Click listener that holds only an Article, with no adapter, and on each click passes it and the
 * clicked view to the static HomeListAdapter.access$3500.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$18 implements View.OnClickListener {
  /**
   * Captured once at creation; the listener never looks the article up again.
   */
  private final Article article;

  private HomeListAdapter$$Lambda$18(Article article) {
    this.article = article;
  }

  public static View.OnClickListener create(Article article) {
    return new HomeListAdapter$$Lambda$18(article);
  }

  private static View.OnClickListener newInstance(Article article) {
    return new HomeListAdapter$$Lambda$18(article);
  }

  @Override
  public void onClick(View clickedView) {
    HomeListAdapter.access$3500(article, clickedView);
  }
}

/*
 * Runnable that stores an adapter and an Article and, when run, calls HomeListAdapter.access$4100
 * with both; run takes no arguments, so everything the work needs must be captured through create
 * beforehand.
 */
package com.lordenor.wxrd.list.adapter;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$16 implements Runnable {
  private final HomeListAdapter adapter;
  private final Article article;

  private HomeListAdapter$$Lambda$16(HomeListAdapter adapter, Article article) {
    this.adapter = adapter;
    this.article = article;
  }

  public static Runnable create(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$16(adapter, article);
  }

  private static Runnable newInstance(HomeListAdapter adapter, Article article) {
    return new HomeListAdapter$$Lambda$16(adapter, article);
  }

  @Override
  public void run() {
    HomeListAdapter.access$4100(adapter, article);
  }
}

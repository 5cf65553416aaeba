/*
 * Runnable that holds only an Article and, when run, passes it to the static
 * HomeListAdapter.access$4900; no adapter is captured.
 */
package com.lordenor.wxrd.list.adapter;

import com.lordenor.wxrd.bean.Article;

final /* synthetic */class HomeListAdapter$$Lambda$27 implements Runnable {
  private final Article article;

  private HomeListAdapter$$Lambda$27(Article article) {
    this.article = article;
  }

  public static Runnable create(Article article) {
    return new HomeListAdapter$$Lambda$27(article);
  }

  private static Runnable newInstance(Article article) {
    return new HomeListAdapter$$Lambda$27(article);
  }

  @Override
  public void run() {
    HomeListAdapter.access$4900(article);
  }
}

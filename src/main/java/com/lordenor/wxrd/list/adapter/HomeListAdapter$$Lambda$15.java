/*
 * Click listener that captures a DislikePopupWindow together with an adapter, a row view, a
 * position and an Article, and on each click forwards all of them plus the clicked view to the
 * adapter's onDislikeClick.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;

final /* synthetic */class HomeListAdapter$$Lambda$15 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  /**
   * The popup instance is fixed at creation, so each window needs its own listener built through
   * create.
   */
  private final DislikePopupWindow window;
  private final View view;
  /**
   * Stored at construction; shifting rows afterwards leaves this index unchanged.
   */
  private final int position;
  private final Article article;

  private HomeListAdapter$$Lambda$15(HomeListAdapter adapter, DislikePopupWindow window, View view, int position, Article article) {
    this.adapter = adapter;
    this.window = window;
    this.view = view;
    this.position = position;
    this.article = article;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, DislikePopupWindow window, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$15(adapter, window, view, position, article);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, DislikePopupWindow window, View view, int position, Article article) {
    return new HomeListAdapter$$Lambda$15(adapter, window, view, position, article);
  }

  @Override
  public void onClick(View clickedView) {
    // Argument order mirrors the fields: window, view, position, article, then the clicked view.
    adapter.onDislikeClick(window, view, position, article, clickedView);
  }
}

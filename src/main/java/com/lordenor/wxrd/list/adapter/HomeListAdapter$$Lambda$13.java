/*
 * Click listener that keeps an adapter, a position and a TextView, and on each click passes them
 * with the clicked view to HomeListAdapter.access$3700.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

final /* synthetic */class HomeListAdapter$$Lambda$13 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  private final int position;
  /**
   * A separate reference from the clicked view, so the handler can act on this text view even when
   * some other view received the click.
   */
  private final TextView textView;

  private HomeListAdapter$$Lambda$13(HomeListAdapter adapter, int position, TextView textView) {
    this.adapter = adapter;
    this.position = position;
    this.textView = textView;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, int position, TextView textView) {
    return new HomeListAdapter$$Lambda$13(adapter, position, textView);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, int position, TextView textView) {
    return new HomeListAdapter$$Lambda$13(adapter, position, textView);
  }

  @Override
  public void onClick(View clickedView) {
    // Argument order is position, text view, then clicked view.
    HomeListAdapter.access$3700(adapter, position, textView, clickedView);
  }
}

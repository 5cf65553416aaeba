/*
 * Click listener holding only an adapter; every click calls HomeListAdapter.access$5000 with that
 * adapter and the clicked view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

final /* synthetic */class HomeListAdapter$$Lambda$26 implements View.OnClickListener {
  private final HomeListAdapter adapter;

  private HomeListAdapter$$Lambda$26(HomeListAdapter adapter) {
    this.adapter = adapter;
  }

  public static View.OnClickListener create(HomeListAdapter adapter) {
    return new HomeListAdapter$$Lambda$26(adapter);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter) {
    return new HomeListAdapter$$Lambda$26(adapter);
  }

  @Override
  public void onClick(View clickedView) {
    // No per-row data is captured, so the handler gets nothing beyond the adapter and the view
    // that was clicked.
    HomeListAdapter.access$5000(adapter, clickedView);
  }
}

/*
 * Click listener that holds a single HomeListAdapter and, on every click, hands that adapter and
 * the clicked view to HomeListAdapter.access$3800.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

final /* synthetic */class HomeListAdapter$$Lambda$1 implements View.OnClickListener {
  private final HomeListAdapter adapter;

  private HomeListAdapter$$Lambda$1(HomeListAdapter adapter) {
    this.adapter = adapter;
  }

  public static View.OnClickListener create(HomeListAdapter adapter) {
    return new HomeListAdapter$$Lambda$1(adapter);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter) {
    return new HomeListAdapter$$Lambda$1(adapter);
  }

  @Override
  public void onClick(View clickedView) {
    // The clicked view is passed on unchanged, so the target can tell which view fired.
    HomeListAdapter.access$3800(adapter, clickedView);
  }
}

/*
 * Long-click listener holding an adapter and a position; on a long click it calls
 * HomeListAdapter.access$4800 and returns that method's boolean as it is.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

final /* synthetic */class HomeListAdapter$$Lambda$14 implements View.OnLongClickListener {
  private final HomeListAdapter adapter;
  private final int position;

  private HomeListAdapter$$Lambda$14(HomeListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnLongClickListener create(HomeListAdapter adapter, int position) {
    return new HomeListAdapter$$Lambda$14(adapter, position);
  }

  private static View.OnLongClickListener newInstance(HomeListAdapter adapter, int position) {
    return new HomeListAdapter$$Lambda$14(adapter, position);
  }

  @Override
  public boolean onLongClick(View clickedView) {
    // Android treats a true return as the long click being consumed, so the target's result
    // decides whether the event counts as handled.
    return HomeListAdapter.access$4800(adapter, position, clickedView);
  }
}

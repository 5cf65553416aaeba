/*
 * Click listener that keeps an adapter and a HotSearchInfo from create and, on each click, passes
 * both together with the clicked view to HomeListAdapter.access$4500.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.HotSearchInfo;

final /* synthetic */class HomeListAdapter$$Lambda$25 implements View.OnClickListener {
  private final HomeListAdapter adapter;
  /**
   * Fixed at construction, so the handler always receives the entry this listener was built for,
   * whatever the row shows later.
   */
  private final HotSearchInfo hotSearchInfo;

  private HomeListAdapter$$Lambda$25(HomeListAdapter adapter, HotSearchInfo hotSearchInfo) {
    this.adapter = adapter;
    this.hotSearchInfo = hotSearchInfo;
  }

  public static View.OnClickListener create(HomeListAdapter adapter, HotSearchInfo hotSearchInfo) {
    return new HomeListAdapter$$Lambda$25(adapter, hotSearchInfo);
  }

  private static View.OnClickListener newInstance(HomeListAdapter adapter, HotSearchInfo hotSearchInfo) {
    return new HomeListAdapter$$Lambda$25(adapter, hotSearchInfo);
  }

  @Override
  public void onClick(View clickedView) {
    HomeListAdapter.access$4500(adapter, hotSearchInfo, clickedView);
  }
}

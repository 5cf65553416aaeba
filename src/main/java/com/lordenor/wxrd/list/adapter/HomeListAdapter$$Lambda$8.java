/*
 * Click listener that holds only a LocalAd, with no adapter, and on each click passes it and the
 * clicked view to the static HomeListAdapter.access$3600.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.lordenor.wxrd.bean.LocalAd;

final /* synthetic */class HomeListAdapter$$Lambda$8 implements View.OnClickListener {
  private final LocalAd ad;

  private HomeListAdapter$$Lambda$8(LocalAd ad) {
    this.ad = ad;
  }

  public static View.OnClickListener create(LocalAd ad) {
    return new HomeListAdapter$$Lambda$8(ad);
  }

  private static View.OnClickListener newInstance(LocalAd ad) {
    return new HomeListAdapter$$Lambda$8(ad);
  }

  @Override
  public void onClick(View clickedView) {
    HomeListAdapter.access$3600(ad, clickedView);
  }
}

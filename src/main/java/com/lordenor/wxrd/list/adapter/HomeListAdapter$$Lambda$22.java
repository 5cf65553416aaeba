/*
 * RxJava Action1 that keeps an adapter and a view and, for each emitted value, calls
 * HomeListAdapter.access$4000 with them and the value cast to String.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import rx.functions.Action1;

final /* synthetic */class HomeListAdapter$$Lambda$22 implements Action1 {
  private final HomeListAdapter adapter;
  private final View view;

  private HomeListAdapter$$Lambda$22(HomeListAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  public static Action1 create(HomeListAdapter adapter, View view) {
    return new HomeListAdapter$$Lambda$22(adapter, view);
  }

  private static Action1 newInstance(HomeListAdapter adapter, View view) {
    return new HomeListAdapter$$Lambda$22(adapter, view);
  }

  @Override
  public void call(Object value) {
    // A value that is not a String makes this cast throw ClassCastException; a null value passes
    // the cast.
    HomeListAdapter.access$4000(adapter, view, (String) value);
  }
}

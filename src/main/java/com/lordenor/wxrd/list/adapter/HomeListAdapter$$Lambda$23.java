/*
 * Stateless RxJava Action1, shared as one instance through getInstance, that casts each received
 * value to Throwable and passes it to HomeListAdapter.access$4700.
 */
package com.lordenor.wxrd.list.adapter;

import rx.functions.Action1;

final /* synthetic */class HomeListAdapter$$Lambda$23 implements Action1 {
  private static final HomeListAdapter$$Lambda$23 INSTANCE = new HomeListAdapter$$Lambda$23();

  private HomeListAdapter$$Lambda$23() {}

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object error) {
    HomeListAdapter.access$4700((Throwable) error);
  }
}

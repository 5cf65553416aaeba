/*
 * Caches a list of items together with a scroll position, a page number and a full flag.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class ListCacheData<E> {

  public ArrayList<E> datas;
  public int position;
  public int page;
  public boolean full;

  public ListCacheData() {
    datas = new ArrayList<E>();
  }

  public ListCacheData(ArrayList<E> datas, int position) {
    this.datas = datas;
    this.position = position;
  }

  /**
   * A null list and an empty list both count as empty, because the two-argument constructor can
   * store null.
   */
  public boolean isEmpty() {
    return datas == null || datas.isEmpty();
  }
}

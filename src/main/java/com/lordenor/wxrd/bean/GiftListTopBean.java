package com.lordenor.wxrd.bean;

/**
 * Leaderboard entry; score is a float, while number arrives as text.
 */
public class GiftListTopBean {

  /**
   * name : 天枢
   * number :起
   * score :123
   */

  public String pic;
  public String name;
  public String number;
  public float score;

}

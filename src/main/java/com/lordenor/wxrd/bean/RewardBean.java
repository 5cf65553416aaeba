/*
 * Holds a reward entry's uid, nickname, avatar and money. money is a String, which fits range
 * values like the sample's 20-200.
 */
package com.lordenor.wxrd.bean;

public class RewardBean {

  /**
   * money : 20-200
   */

  public String uid;
  public String nickname;
  public String avatar;
  public String money;
}

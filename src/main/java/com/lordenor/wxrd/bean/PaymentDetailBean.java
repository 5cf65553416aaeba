package com.lordenor.wxrd.bean;

public class PaymentDetailBean {

  /**
   * name : 提现手续费：
   * money : -0.90
   */

  public String name;
  /**
   * money stays text with its sign, e.g. "-0.90" for a fee.
   */
  public String money;
}

/*
 * Holds invite QR data: url, avatar and qd_url.
 */
package com.lordenor.wxrd.bean;

public class MyInviteQR {
  public String url;
  public String avatar;
  public String qd_url;

}

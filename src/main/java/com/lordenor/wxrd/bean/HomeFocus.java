package com.lordenor.wxrd.bean;

/**
 * Banner entry; url holds the web address for h5 links and an id for other link types.
 */
public class HomeFocus {

  public int id;
  public String name;
  public String pic;
  public String url_type;  //这个解析起来比较麻烦吧String变成Int
  public String url; //h5 就是跳转的网址 其它是id
  public String android_address;
  public String class_id;
  public int link_id;
  public int width;
  public int height;
  public int _id;

  /**
   * link_id : 0
   * name : 提现规则说明
   * url_type="11".link_id
   * url : "11"要+h5
   * android_address "11"测试
   */

  @Override
  public String toString() {
    // Prints only name and url; other fields are left out.
    return "name:" + name + " url:"+url;
  }
}

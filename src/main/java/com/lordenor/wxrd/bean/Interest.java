/*
 * Holds one interest entry; the four-argument constructor leaves selected at its default of 0.
 */
package com.lordenor.wxrd.bean;

public class Interest {

  public int id;
  public String name;
  public String pic;
  public String res;
  public int selected;

  public Interest() {

  }

  public Interest(int id, String name, String pic, String res) {
    this.id = id;
    this.name = name;
    this.pic = pic;
    this.res = res;
  }
}

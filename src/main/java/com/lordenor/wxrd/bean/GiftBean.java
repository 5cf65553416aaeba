package com.lordenor.wxrd.bean;

/**
 * Gift entry; every field is a string, including score and number.
 */
public class GiftBean {

    public String id;
    public String name;
    public String pic;
    public String score;
    public String number;
    public String color;//自定义颜色字段
}

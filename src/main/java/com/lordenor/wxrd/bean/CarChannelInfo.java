package com.lordenor.wxrd.bean;

/**
 * Plain data holder with an int stocksid and four string fields.
 */
public class CarChannelInfo {
    public int stocksid;
    public String name;
    public String desc;
    public String url;
    public String icon;
}

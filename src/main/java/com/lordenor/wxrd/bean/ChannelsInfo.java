package com.lordenor.wxrd.bean;

/**
 * String-only column info: id, short and full name, picture, counts and tag.
 */
public class ChannelsInfo {
    public String id;
    public String sname;
    public String name;
    public String pic;
    public String bookcount;
    public String realcount;
    public String tag;

}

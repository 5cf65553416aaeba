package com.lordenor.wxrd.bean;

/**
 * 广告的实体类.
 */
public class FindBannerItem {

    /**
     * All fields, ids included, are strings and stay null when not set.
     */
    public String id;

    public String title;

    public String thumb;

    public String source_name;

    public String source_id;
}

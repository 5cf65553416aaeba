/*
 * Share count for an article list item, kept as a string.
 */
package com.lordenor.wxrd.bean;

/**
 * 获取文章列表展示的分享数量实体类
 */
public class ShareBean {
    public String share_num;
}

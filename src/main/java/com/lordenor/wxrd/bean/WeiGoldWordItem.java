/*
 * A Serializable item that holds a content text, its like count and like flag, article and source
 * ids and names, and share data.
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;

/**
 * 微话item
 */
public class WeiGoldWordItem implements Serializable {
    public int id;
    public String content;
    public String account_name;
    public int like_num;
    public WeiGoldWordShareBean share;
    public int is_like;
    public int article_id;
    public int source_id;
    public String name;
    public String source_name;
}

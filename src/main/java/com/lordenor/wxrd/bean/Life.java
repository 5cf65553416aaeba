/*
 * Holds one entry's id, link, thumbnail and title, plus an is_new int flag.
 */
package com.lordenor.wxrd.bean;

public class Life {
    public String id;
    public String url;
    public String thumb;
    public String title;
    public int is_new;
    /**
     * title : 生活秘籍
     * id : 1373
     * is_new : 1
     */

}

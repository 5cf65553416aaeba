/*
 * A Serializable id and name pair. The int constructor stores the id as its decimal string, so 7
 * becomes "7".
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;

/**
 * 微话Item
 */
public class WeiContentItem implements Serializable {
    public String id;
    public String name;
    public WeiContentItem() {}

    public WeiContentItem(int id, String name) {
        this.id = String.valueOf(id);
        this.name = name;
    }
}

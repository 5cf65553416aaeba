/*
 * A Serializable group with an int id, a name and a list of Article entries.
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 微话Main
 */
public class WeiContentMainItem implements Serializable {
    public int id;
    public String name;
    public List<Article> list;
}

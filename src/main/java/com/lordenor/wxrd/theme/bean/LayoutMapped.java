/*
 * Filled by LayoutMappedReader, which resolves each item id from its resource name through
 * ResUtils.getViewId.
 */
package com.lordenor.wxrd.theme.bean;

import java.util.ArrayList;

/**
 * 一个布局中 View id 与名字的对应
 */
public class LayoutMapped {
    public String name;
    public final ArrayList<Item> items = new ArrayList<>();

    public static class Item {
        public int id;
        public String name;
    }
}

/*
 * Each AttrItem maps an attribute name to a typed resource name, which ThemeUtils reads through
 * ThemeManager.getCurrentAttrItem.
 */
package com.lordenor.wxrd.theme.bean;

import java.util.ArrayList;

/**
 * 一套主题(如 Light_Style), items 为它的全部属性
 */
public class Style {
    public String name;
    public int value;
    public final ArrayList<AttrItem> items = new ArrayList<>();

    public static class AttrItem {
        public String name;
        public AttrType type;
        /** 资源名, 如 text_main */
        public String value;
    }
}

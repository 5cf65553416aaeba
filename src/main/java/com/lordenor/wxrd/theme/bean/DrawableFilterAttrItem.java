/*
 * Filled by FilterMappedReader: name is the style name, and each FilterAttrItem pairs a filter
 * name with a color resource name.
 */
package com.lordenor.wxrd.theme.bean;

import java.util.ArrayList;

/**
 * 一套主题的图片滤镜: 滤镜名对应颜色名
 */
public class DrawableFilterAttrItem {
    public String name;
    public final ArrayList<FilterAttrItem> filterItems = new ArrayList<>();

    public static class FilterAttrItem {
        public String name;
        public String colorName;
    }
}

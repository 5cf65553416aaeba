/*
 * Per-View theme binding: elements lists each attribute to apply to the View with this id, and
 * resType decides how. ThemeUtils.applyTheme skips any element whose resType is null.
 */
package com.lordenor.wxrd.theme.bean;

import java.util.ArrayList;

/**
 * 布局中要随主题变化的一个 View: id 与它的各个属性
 */
public class StyleElement {
    public int id;
    public String attr;
    public String type;
    public final ArrayList<Element> elements = new ArrayList<>();

    public static class Element {
        public String name;
        /** 主题属性名, 如 color_main_font_color */
        public String attr;
        public ResType resType;
        /** 滤镜类方式所用的滤镜名 */
        public String filterName;
    }
}

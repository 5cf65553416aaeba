/*
 * Two attribute kinds; ThemeUtils.getColor accepts only items typed color.
 */
package com.lordenor.wxrd.theme.bean;

/**
 * 主题属性的类型, 即 style.xml 中属性名下划线前的部分
 */
public enum AttrType {
    color, drawable
}

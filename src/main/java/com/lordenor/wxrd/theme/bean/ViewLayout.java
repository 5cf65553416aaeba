/*
 * Plain pair of a View id and a layout name.
 */
package com.lordenor.wxrd.theme.bean;

/**
 * View id 与其布局名
 */
public class ViewLayout {
    public int id;
    public String layout;
}

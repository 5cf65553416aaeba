/*
 * Plain data holder with public mutable fields and no behavior.
 */
package com.lordenor.wxrd.theme.bean;

/**
 * 列表布局中的一项: View id 与其视图名
 */
public class ListItem {
    public int id;
    public String view;
}

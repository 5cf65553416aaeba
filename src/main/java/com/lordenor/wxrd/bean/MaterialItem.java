/*
 * List entry for a material: title, cover image and numeric id.
 */
package com.lordenor.wxrd.bean;

public class MaterialItem {
    public String title;
    public String cover;
    public int id;
}

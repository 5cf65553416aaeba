/*
 * Plain holder for a popup's type, title, image, link, update time and jump type.
 */
package com.lordenor.wxrd.bean;

public class HomePopup {
    public int pop_type;
    public String title;
    public String image;
    public String url;
    public String update_time;
    public int jump_type;
}

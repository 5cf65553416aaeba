/*
 * One step of a material template. h and w are ints, length is a String, and list holds the step's
 * nested choices.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class MaterialDateItem {
    public String name;
    public String type;
    public String id;
    public String title;
    public String length;
    public String tips;
    public int h;
    public int w;
    public ArrayList<MaterialSelectItem> list;
}

/*
 * Response holder with status fields, a count and HotSpotListBean items.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class HotSpotList {
    public String error_code;
    public boolean success;
    public String message;
    public int count;
    public ArrayList<HotSpotListBean> items;
}

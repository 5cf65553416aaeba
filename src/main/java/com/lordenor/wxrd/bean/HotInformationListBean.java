/*
 * Response holder carrying status fields, a count and a list of ArticleListBean items.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class HotInformationListBean {
    public String error_code;
    public boolean success;
    public String message;
    public int count;
    public ArrayList<ArticleListBean> items;


}

package com.lordenor.wxrd.bean;

/**
 * Response wrapper holding one ArticleComment in items, plus type, score and flag strings.
 */
public class CommenBean {
    public String type;

    public String error_code;

    public ArticleComment items;

    public String message;

    public boolean success;

    public String score;
    public String flag;

}

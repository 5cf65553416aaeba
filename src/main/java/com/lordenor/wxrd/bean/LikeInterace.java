/*
 * Request fields for a like: the target article id and an int action code.
 */
package com.lordenor.wxrd.bean;

/**
 * @Description : 点赞接口
 */

public class LikeInterace {

    public String article_id;
    public int action;

}

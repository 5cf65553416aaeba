package com.lordenor.wxrd.bean;

/**
 * @Description : 点赞数据
 */

public class LikeBean {

    /**
     * flag : 0
     * like_num : 3
     */

    public int flag;
    /**
     * like_num arrives as text, while flag is an int.
     */
    public String like_num;
}

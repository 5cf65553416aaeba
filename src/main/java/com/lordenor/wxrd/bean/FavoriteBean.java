package com.lordenor.wxrd.bean;

/**
 * 收藏的实体类.
 */
public class FavoriteBean {

    /**
     * flag is a string here, while FaveriteBean keeps it as an int.
     */
    public String flag;

}

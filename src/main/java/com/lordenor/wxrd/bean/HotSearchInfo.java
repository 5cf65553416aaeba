/*
 * Holds one hot-search entry. Every field is a String, so flags such as ishot and status stay
 * unparsed text.
 */
package com.lordenor.wxrd.bean;

/**
 * @description 热词搜索实体类
 */
public class HotSearchInfo {

    /**
     * {"sort":"0","name":"北京世园会临时工月薪9000","ishot":"1","id":"3","status":"1"}
     */

    public String sort;
    public String name;
    public String ishot;
    public String id;
    public String status;
    public String word;
}

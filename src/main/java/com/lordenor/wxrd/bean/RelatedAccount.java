package com.lordenor.wxrd.bean;

/**
 * Holds a related account's id, name, avatar, follower count and account, all as Strings.
 */
public class RelatedAccount {

    /**
     * "id": "1878", //账号id
     * "focus_count": 12345//粉丝数
     */
    public String id;
    public String name;
    public String avatar;
    public String focus_count;
    public String account;
}

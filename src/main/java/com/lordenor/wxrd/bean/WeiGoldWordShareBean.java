/*
 * A Serializable set of share fields: title, thumbnail, link and description strings.
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;

/**
 * 分享内容
 */
public class WeiGoldWordShareBean implements Serializable {
    public String title;
    public String thumb;
    public String url;
    public String description;
}

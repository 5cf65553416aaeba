/*
 * Share platform visibility flags; all four default to 1 until overwritten.
 */
package com.lordenor.wxrd.bean;

/**
 * 分享平台显示控制 实体类
 */
public class SharePlatformControl {
    public int weixin_pengyou = 1;
    public int weixin_haoyou = 1;
    public int qq_haoyou = 1;
    public int qq_kongjian = 1;
}

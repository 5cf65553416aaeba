/*
 * Immutable record of one user action; toString joins the three fields with commas, e.g. code a1,
 * no info and timestamp 5 give a1,null,5.
 */
package com.lordenor.wxrd.user.model;

/**
 * 一条用户行为: 动作代码(见 UserAction), 内容与时间
 */
public class ActivityAction {
    public final String code;
    public final String info;
    public final long timestamp;

    public ActivityAction(String code, String info, long timestamp) {
        this.code = code;
        this.info = info;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return code + "," + info + "," + timestamp;
    }
}

/*
 * Value holder for the last loaded article's timestamp, id and step. The only constructor takes
 * all three, so none is left at a default.
 */
package com.lordenor.wxrd.bean;

/**
 * @Description : 列表刷新时的最后一个数据位置
 */

public class LastArticleConfig {

    /**
     * 文章时间戳
     */
    public long behot_time;

    /**
     * 文章唯一标识
     */
    public String oid;

    /**
     * 上下刷新
     */
    public int step;

    public LastArticleConfig(long behot_time, String oid, int step) {
        this.behot_time = behot_time;
        this.oid = oid;
        this.step = step;
    }
}

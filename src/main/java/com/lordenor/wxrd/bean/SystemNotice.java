/*
 * A system notice with its jump target, its type, and an optional comment or article payload.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

public class SystemNotice {
    public String id;
    public long add_time;
    public String is_read; // 是否已读 0:否；1:是
    public int jump_type; // 1:跳转到打赏文章详情页;2:跳转到外链；3:跳转到应用内部链接
    public String title; // 系统消息标题
    public String note; // 系统消息内容
    public String jump_url;
    public int type; // 1:评论反馈,2:打赏反馈,3:系统通知,
    public ReplyMessage comment;
    public Article articledata;

    /**
     * 是否已读
     */
    public boolean isRead() {
        // Only the exact string "1" counts as read; null, empty, "0" or any other text gives
        // false.
        if (TextUtils.isEmpty(is_read))
            return false;
        else
            return "1".equals(is_read);
    }
}

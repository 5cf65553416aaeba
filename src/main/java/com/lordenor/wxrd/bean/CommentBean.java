package com.lordenor.wxrd.bean;

/**
 * 评论的实体类.
 */
public class CommentBean {
    /**
     * Comment count, kept as a string as received.
     */
    public String cmt_num;
}

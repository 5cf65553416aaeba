/*
 * Holds a comment-list response: a success flag, error code and message, plus hot and new comment
 * lists.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class ArticleCommentListBean {
    public boolean success;
    public String error_code;
    public String message;
    // 热门评论信息
    public List<ArticleComment> hot_comment;
    // 新评论信息
    public List<ArticleComment> new_comment;
}

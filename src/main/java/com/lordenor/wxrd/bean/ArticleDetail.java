package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * 文章详情的实体类.
 */
public class ArticleDetail {

    public FavoriteBean favorite;

    public ArrayList<Article> related;

    public LikeBean like;

    /**
     * Fields not present in a response stay null, and numbers stay 0.
     */
    public String error_code;

    public String message;

    public boolean success;

    public ArrayList<ArticleComment> comment;

    public ArrayList<RelatedAccount> related_account;

    public AccountBean account;

    public CommentBean cmt;

    public ShareBean share;

    public int score;

    public int user_score;

    public ArrayList<Integer> scores;

    public String url;

    public String rid;
}

/*
 * Detail response grouping status fields with the article's URLs, comment data, account, related
 * accounts and articles, and favorite, like and share objects.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class ArticleDetailBean {
	public boolean success;
	public String message;
	public String error_code;
	public String wurl;
	public String url;
	public CommentBean cmt;
	public ArrayList<ArticleCommentBean> comment;
	public AccountBean account;
	public ArrayList<RelatedAccountBean> related_account;
	public ArrayList<RelatedArticle> related;
	public FavoriteBean favorite;
	public LikeBean like;
	public ShareBean share;
	public String score;
}

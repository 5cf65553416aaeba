/*
 * Response envelope: a success flag, a String error code, a message and a list of ArticleComment
 * items.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * @Description : 回复评论
 */

public class ReplyCommentBean
{
	public boolean success;
	public String error_code;
	public String message;
	public List<ArticleComment> items;
}

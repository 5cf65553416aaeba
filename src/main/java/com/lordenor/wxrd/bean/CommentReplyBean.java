/*
 * Response holder whose items field is a single ArticleCommentBean, not a list.
 */
package com.lordenor.wxrd.bean;

public class CommentReplyBean {
	
	public ArticleCommentBean items;
	
	public String error_code;
	public boolean success;
	public String message;

}

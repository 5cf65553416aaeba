/*
 * Serializable topic article summary: id, title, image, and counts as text.
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;

public class TopicItem implements Serializable {
	public String id;

	public String title;
	public String img;
	public String cmt_num; // 评论数
	public String read_num;
}

package com.lordenor.wxrd.bean;

/**
 * 专题实体头部文章实体类
 */
public class SpecialHeadInfo {
	public String id; // 文章ID
	public String title; // :标题
	public String img; // :第一张图片
	public String small_img; // :affiche类型时的小图
	/**
	 * Counts are strings, so parse them before comparing.
	 */
	public String cmt_num; // 评论数
	public String read_num; // 阅读数
	public String url;
	public String message; // 头部title就显示这个字段，其他就为空
	public String description; // 简介
}

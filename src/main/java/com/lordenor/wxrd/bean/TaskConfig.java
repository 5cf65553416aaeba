package com.lordenor.wxrd.bean;

/**
 * status can be negative (-1 for pending), so it is not an unsigned code.
 */
public class TaskConfig {
	public int type; //  类型，0：全屏，1：底部
	public int show_type; // 绑定展示类型
	public String thumb; //  入口图标
	public String url; // 跳转地址
	public int status; // 任务状态 -1:待审核 0:未发布，1:已发布
}

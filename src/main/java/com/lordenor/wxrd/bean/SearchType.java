package com.lordenor.wxrd.bean;

/**
 * 搜索接口
 */
public interface SearchType {

	/** 搜索 类型 type：0:文章 1:订阅源 2: 订阅号 */

	public static final int ARTICLE_TYPE = 0;
	/**
	 * Same int codes that SearchHistory.type stores for articles and channels.
	 */
	public static final int CHANNEL_TYPE = 1;
	public static final int ACCOUNT_TYPE = 2;
}

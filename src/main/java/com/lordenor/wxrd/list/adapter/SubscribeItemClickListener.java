/*
 * SubscribeAdapter calls onTitleClick for account-name taps and onItemClick for row taps.
 */
package com.lordenor.wxrd.list.adapter;

import com.lordenor.wxrd.bean.AccountSubscribe;

/**
 * 我的订阅列表：点击文章或公众号名称
 */
public interface SubscribeItemClickListener {
	void onItemClick(AccountSubscribe item);

	void onTitleClick(AccountSubscribe item);
}

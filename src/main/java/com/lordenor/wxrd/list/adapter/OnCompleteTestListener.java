/*
 * InterestAdapter calls this after each toggle that leaves a selection.
 */
package com.lordenor.wxrd.list.adapter;

/**
 * 兴趣测试完成（至少选了一项兴趣）
 */
public interface OnCompleteTestListener {
	void onCompleteTest();
}

/*
 * One callback that receives the clicked label's word as a string.
 */
package com.lordenor.wxrd.widget;

/**
 * SubscribeView 上的分类标签被点击
 */
public interface OnSubscribeClickListener {
    void onSubscribeClick(String word);
}

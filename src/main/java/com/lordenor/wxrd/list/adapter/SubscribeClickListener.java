/*
 * Receives the tapped subscribe button and its item from SubscribeAdapter2's rows.
 */
package com.lordenor.wxrd.list.adapter;

import android.widget.TextView;

import com.lordenor.wxrd.bean.SubscribeItem;

/**
 * 条目上的订阅按钮被点击
 */
public interface SubscribeClickListener {
    void subscribe(TextView tv_subscribe, SubscribeItem item);
}

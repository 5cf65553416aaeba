package com.lordenor.wxrd.event;

/**
 * 刷新一元提现活动
 */
public class RefreshOneYuanEvent {
}

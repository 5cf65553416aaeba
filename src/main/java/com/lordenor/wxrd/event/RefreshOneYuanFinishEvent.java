package com.lordenor.wxrd.event;

/**
 * 一元提现活动刷新完成
 */
public class RefreshOneYuanFinishEvent {
}

package com.lordenor.wxrd.event;

/**
 * 刷新用户信息
 */
public class RefreshUserInfoEvent {
}

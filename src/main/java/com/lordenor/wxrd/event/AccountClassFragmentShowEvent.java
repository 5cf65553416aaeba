package com.lordenor.wxrd.event;

/**
 * 提现页面-显示
 */

public class AccountClassFragmentShowEvent {
}

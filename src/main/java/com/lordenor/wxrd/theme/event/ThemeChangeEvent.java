package com.lordenor.wxrd.theme.event;

/**
 * 切换主题后发出
 */
public class ThemeChangeEvent {
}

package com.lordenor.wxrd.util;

/**
 * 统计页面类型: EventStatistics.report 记下的页面, 其名字即事件id
 */
public enum PageType {
    /** 启动页 */
    SPLASH
}

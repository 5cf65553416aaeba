/*
 * Defines string names for ad show, click and download events. It also declares a source-only
 * annotation that lets lint restrict a String to these three values.
 */
package com.lordenor.wxrd.bean.ad;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告相关事件
 */

public interface AdEvent {
    String SHOW = "show";    // 展示事件
    String CLICK = "click";   // 点击事件
    String DOWN = "down";  // 下载事件

    @StringDef({
            SHOW,
            CLICK,
            DOWN
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Event {
    }
}

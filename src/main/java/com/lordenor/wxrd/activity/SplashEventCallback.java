/*
 * Holds the reporting MainActivity only to tag the log line with its runtime simple class name.
 * The message adds the name of the reported page's enum constant.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.util.EventStatistics;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PageType;

/**
 * MainActivity.onStart 的启动页事件记下后的回调: 记一行日志, 写明是哪个页面由哪个界面报出。
 */
class SplashEventCallback implements EventStatistics.Callback {
    private final MainActivity activity;

    SplashEventCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReported(PageType page) {
        Loger.debug(activity.getClass().getSimpleName(), "页面事件已记录: " + page.name());
    }
}

/*
 * Reports one page view to two sinks and then notifies the caller, all in one call on the caller's
 * thread.
 */
package com.lordenor.wxrd.util;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.record.EventType;
import com.lordenor.wxrd.record.RecordManager;

import cn.callerio.news.cons.UMUtils;

/**
 * 页面事件统计: 一次页面展示记为一个事件, 发往友盟(UMUtils), 并存一行到事件表(RecordManager),
 * 事件id为页面类型的名字, info 可为 null; 记下后回调 callback (可为 null)。
 */
public class EventStatistics {

    public interface Callback {
        void onReported(PageType page);
    }

    public static void report(PageType page, String info, Callback callback) {
        UMUtils.onEventLabel(page.name(), info);
        RecordManager.getInstance().recordEvent(App.getAppContext(), EventType.TYPE_0, page.name(), info, null);
        // The callback runs only after both recording calls have returned.
        if (callback != null) {
            callback.onReported(page);
        }
    }
}

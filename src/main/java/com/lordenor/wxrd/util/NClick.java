/*
 * Subclasses supply onMultiClick, and callers call click on every tap.
 */
package com.lordenor.wxrd.util;

import android.os.SystemClock;

/**
 * 连击:连续count次点击、每次距上一次不超过interval毫秒时,回调onMultiClick(最后一次的参数)并重新计数。
 */
public abstract class NClick<T> {
    private final int count;
    private final long interval;
    private int clicks;
    private long lastClickTime;

    public NClick(int count, long interval) {
        this.count = count;
        this.interval = interval;
    }

    @SafeVarargs
    public final void click(T... params) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. With count 3 and interval 500, clicks at 0,
        // 300 and 700 ms count 1, 2 and 3 and fire; a gap over 500 ms restarts the count at 1.
        clicks = (0 != clicks && now - lastClickTime <= interval) ? clicks + 1 : 1;
        lastClickTime = now;
        if (clicks >= count) {
            // The next click then starts a new run at 1, however soon it comes; a count of 1 or
            // less fires on every click.
            clicks = 0;
            onMultiClick(params);
        }
    }

    protected abstract void onMultiClick(T... params);
}

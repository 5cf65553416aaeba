/*
 * Turns pages on a timer by posting scrollTask to the view's message queue. The task reposts
 * itself on every run, so the loop lasts until removeCallbacks runs in startAutoScroll or
 * onDetachedFromWindow.
 */
package com.lordenor.wxrd.widget.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager: startAutoScroll 后每隔 interval 毫秒翻到下一页, 到末页回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to 0; e.g. with 3 pages, page 2 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // It reposts even when there is nothing to page, so pages added later start turning.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(long interval) {
        this.interval = interval;
        // Removing any pending run means repeated calls never leave two loops going.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}

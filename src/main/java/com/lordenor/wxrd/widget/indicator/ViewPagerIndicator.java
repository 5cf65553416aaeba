/*
 * Draws a centered row of dots, one per page, with the current page's dot in the accent color and
 * the rest in light gray. setViewPager records the dot count and the current page. It also
 * registers a page listener that updates the current page, redraws and passes every page event on
 * to the optional listener set with setOnPageChangeListener.
 */
package com.lordenor.wxrd.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示圆点:每页一个点,当前页的点高亮。
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int count;
    private int current;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Without an adapter the count is 0, and onDraw then draws nothing.
        setViewPager(pager, null == pager.getAdapter() ? 0 : pager.getAdapter().getCount());
    }

    /** count为圆点个数 */
    public void setViewPager(ViewPager pager, int count) {
        this.count = count;
        current = pager.getCurrentItem();
        // The forwarding listener reads pageChangeListener at event time, so
        // setOnPageChangeListener may be called before or after this.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != pageChangeListener) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
                if (null != pageChangeListener) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (null != pageChangeListener) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // The radius is 3 dp and dot centers are 4 radii apart; at density 2 that is 6 and 24 px.
        // So 3 dots in a 200 px view start at (200 - 48) / 2 = 76 and sit at 76, 100 and 124.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // current % count keeps the highlight on a dot when the pager has more pages than
            // dots; e.g. page 4 with 3 dots highlights dot 1.
            paint.setColor(i == current % count ? Color.parseColor("#e8483c") : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}

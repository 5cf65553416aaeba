/*
 * Shows one equal-width title per ViewPager page in a horizontally scrolling strip. setViewPager
 * builds the tabs from the adapter and adds a page listener, so selectTab recolours the titles
 * whenever the page changes.
 */
package com.solvatia.core.widget.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：ViewPager标题栏，每页一个标题，点击切页，当前页标题高亮
 */
public class SmartTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#ff5555");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the strip to the full width so the weighted tabs can share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A missing adapter gives a count of zero, so no tab is built and getPageTitle is never
        // called on null.
        for (int i = 0, count = adapter != null ? adapter.getCount() : 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // The click reads the viewPager field at click time, so it targets whatever pager was
            // set last.
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(position));
            // Zero width with weight 1 splits the strip equally among the tabs.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colours the tabs for the page already showing, since no selection event fires for it.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // A position outside the tabs leaves every title in the normal colour.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}

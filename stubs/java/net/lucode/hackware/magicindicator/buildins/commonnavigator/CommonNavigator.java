// Stand-in for MagicIndicator's CommonNavigator (stubs/): a scrollable row of tab titles with an
// indicator drawn over it, kept in step with the pager's position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titles;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean skimOver;
    private int selected;
    private int lastSelected;
    private boolean scrolling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        content.addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With skim-over, tabs the pager only passes on its way show the pass too; without, only the old and new tab do. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        titles.removeAllViews();
        if (indicator instanceof View) content.removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) titles.addView((View) title, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) content.addView((View) indicator);
        onPageSelected(Math.min(selected, Math.max(0, titles.getChildCount() - 1)));
        requestLayout();
    }

    private IPagerTitleView titleAt(int index) {
        View v = titles.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        contentBounds.clear();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View v = titles.getChildAt(i);
            Rect outer = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            int half = (v instanceof IPagerTitleView ? ((IPagerTitleView) v).getContentWidth() : v.getWidth()) / 2;
            titleBounds.add(outer);
            contentBounds.add(new Rect(outer.centerX() - half, outer.top, outer.centerX() + half, outer.bottom));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds, contentBounds);
            if (!scrolling) indicator.onPageScrolled(selected, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only scroll progress reaches the indicator here. The library's CommonNavigator also
        // passes page selection and scroll-state changes on to its indicator, which this stub's
        // onPageSelected and onPageScrollStateChanged never do.
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titles.getChildCount();
        if (position < 0 || position >= count) return;
        IPagerTitleView from = titleAt(position);
        // Both tabs get the same positionOffset, and leftToRight is always true. The library works
        // out the swipe direction and a separate enter or leave fraction for each side.
        if (from != null && shows(position)) from.onLeave(position, count, positionOffset, true);
        IPagerTitleView to = titleAt(position + 1);
        if (to != null && shows(position + 1)) to.onEnter(position + 1, count, positionOffset, true);
        if (position < titleBounds.size()) {
            Rect cur = titleBounds.get(position);
            Rect next = position + 1 < titleBounds.size() ? titleBounds.get(position + 1) : cur;
            float cx = cur.centerX() + (next.centerX() - cur.centerX()) * positionOffset;
            // Jumps straight to the point that keeps the tab centre in the middle of the strip.
            // The library can scroll smoothly around a configurable pivot instead.
            scrollView.scrollTo((int) (cx - getWidth() / 2f), 0);
        }
    }

    private boolean shows(int index) {
        return skimOver || index == selected || index == lastSelected;
    }

    public void onPageSelected(int position) {
        lastSelected = selected;
        selected = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title != null && i == position) title.onSelected(i, count);
            else if (title != null) title.onDeselected(i, count);
        }
        if (!scrolling) onPageScrolled(position, 0, 0);
    }

    /** state 0 is the pager's idle state. */
    public void onPageScrollStateChanged(int state) {
        scrolling = state != 0;
        if (!scrolling) lastSelected = selected;
    }
}

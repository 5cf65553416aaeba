/*
 * Tracks which scrollable view is current and reports whether it sits at its top, which
 * HeaderViewPager checks before a downward drag may expand the header.
 */
package com.solvatia.core.widget.headerscroll;

import android.view.View;

/**
 * 描述：HeaderViewPager当前可滚动内容(如列表)的提供者与顶部判断
 */
public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * 内容已滚到顶部(或没有内容)时，头部才可以跟随下拉展开
     */
    public boolean isTop() {
        View view = container != null ? container.getScrollableView() : null;
        // A missing container or view counts as being at the top.
        return view == null || !view.canScrollVertically(-1);
    }
}

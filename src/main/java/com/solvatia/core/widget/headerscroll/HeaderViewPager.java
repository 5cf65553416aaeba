/*
 * Collapses and expands its first child, the header, by scrolling the whole layout rather than
 * moving children. onMeasure fixes the scroll range as the header height minus topOffset.
 * dispatchTouchEvent turns vertical drags into scrollBy calls, and scrollTo clamps every scroll
 * into that range and reports it. HeaderScrollHelper tells it whether the current content is at
 * its top.
 */
package com.solvatia.core.widget.headerscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 描述：头部可折叠的竖直布局，第一个子view为头部；上滑先收起头部(保留topOffset)，
 * 内容滚到顶部后下拉再展开头部
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private OnScrollListener onScrollListener;
    private int topOffset;
    private int maxY;
    private float lastY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no child below the header there is nothing to collapse, so the range stays zero.
        if (getChildCount() < 2) {
            maxY = 0;
            return;
        }
        View header = getChildAt(0);
        // E.g. a 300 px header with topOffset 100 gives maxY 200, so 100 px of header stays
        // visible when fully collapsed.
        maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        // 头部以下的内容占满头部收起后的高度
        int height = MeasureSpec.getSize(heightMeasureSpec) - topOffset;
        for (int i = 1; i < getChildCount(); i++) {
            // With parent height 1000 the content gets 900, so at maxY the kept header strip plus
            // the content fill the view exactly.
            measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Positive dy means the finger moved up, which collapses; lastY is updated on every
            // move so dy is measured per event.
            int dy = (int) (lastY - ev.getY());
            lastY = ev.getY();
            // Expanding also needs the content scrolled to its top; the event still goes on to the
            // children either way.
            if ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && scrollHelper.isTop())) {
                scrollBy(0, dy);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy routes through here, so drags never leave 0..maxY: from 180 with maxY 200,
        // a 50 px drag stops at 200, and the listener gets the clamped value.
        int scrollY = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, scrollY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(scrollY, maxY);
        }
    }
}

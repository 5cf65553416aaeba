/*
 * Vertical layout with a header TextView above a content view. Dragging down while the content is
 * at its top grows the header, and releasing past a threshold enters refreshing and calls
 * onPullDownToRefresh. onInterceptTouchEvent decides when to take over the gesture, and
 * onTouchEvent sizes the header from the drag. Subclasses report reaching the bottom through
 * callPullUp. refreshing stays true until onRefreshComplete; while it is set, no new pull starts
 * and callPullUp refuses.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新基类:顶部下拉超过阈值松手后进入刷新并回调onPullDownToRefresh,
 * 子类在到达底部时回调onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    protected final T refreshableView;
    private final TextView headerView;
    private final int touchSlop;
    private final int refreshHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // The header starts at height 0 and is resized through its layout params; the content gets
        // weight 1 so it fills the rest.
        addView(headerView, LayoutParams.MATCH_PARENT, 0);
        // Called from this constructor, so a subclass implementation runs before the subclass's
        // own field initializers and constructor body.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在顶部,可以开始下拉 */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // null is treated as DISABLED, so mode is never null when the touch and pull-up code read
        // it.
        this.mode = null == mode ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<? super T> listener) {
        this.listener = listener;
    }

    /** 进入下拉刷新状态并回调监听 */
    public void setRefreshing(boolean doScroll) {
        // Guards against re-entry, so the listener gets one onPullDownToRefresh per refresh until
        // onRefreshComplete. With doScroll false the header stays collapsed, but the state and the
        // callback are the same.
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(doScroll ? refreshHeight : 0);
        headerView.setText("正在刷新...");
        if (null != listener) {
            listener.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        setHeaderHeight(0);
    }

    /** 加载更多时由子类调用 */
    protected boolean callPullUp() {
        // Pull-up is refused while a pull-down refresh runs; the return value tells the caller
        // whether the listener was actually called.
        if (refreshing || !mode.canPullEnd() || null == listener) {
            return false;
        }
        listener.onPullUpToRefresh(this);
        return true;
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once refreshing, or when the mode does not allow pulling from the start, touches go
        // straight to the content.
        if (refreshing || !mode.canPullStart()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only for a downward move beyond the touch slop while the content
                // reports it is at its top; upward moves and drags in mid-list stay with the
                // content.
                if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // The header grows at half the finger distance and never goes below 0. E.g. at density 2
        // the threshold is 120 px: a 250 px drag gives 125 px and shows the release text, while a
        // 200 px drag gives 100 px.
        int height = (int) Math.max(0, (event.getY() - downY) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(height);
                headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // On release past the threshold, setRefreshing(true) keeps the header at
                // refreshHeight; otherwise it collapses.
                if (height >= refreshHeight) {
                    setRefreshing(true);
                } else {
                    setHeaderHeight(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setHeaderHeight(0);
                return true;
        }
        return true;
    }
}

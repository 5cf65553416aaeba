/*
 * Keeps one state at a time and shows it by switching child visibility: its own progress bar,
 * empty text and retry text, plus the children from the layout. The state views are created once,
 * on inflate or on first use, and appended after the layout children, whose count is recorded
 * first so that only those children count as content. Every public show call funnels into
 * showState. The empty and retry texts route clicks to the listener that is set or, failing that,
 * to the retry runnable. Many public methods are plain aliases of one another.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 状态切换容器:加载中、内容(布局中的子view)、空数据、重试、自定义几种状态。
 * 初始为内容状态,要加载中的调用方自己调 setProgressShown(true)。
 * 布局中 tag 为 "custom" 的子view只在自定义状态显示; 自定义状态显示全部子view。
 * 没有内容子view时,显示内容即隐藏自身。
 */
public class FrameView extends FrameLayout {
    /**
     * State codes shared by showState and isStateShown.
     */
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_CONTAINER = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_REPEAT = 4;
    public static final int STATE_CUSTOM = 5;

    private View progressView;
    private TextView emptyView;
    private TextView repeatView;
    private OnClickListener emptyListener;
    private OnClickListener errorListener;
    private OnClickListener repeatListener;
    private Runnable repeatRunnable;
    /**
     * Number of children from the layout, counted before the state views are added; the state
     * views sit at indices from this number on.
     */
    private int childCount;
    private int state = STATE_CONTAINER;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    private void ensureStateViews() {
        if (null != progressView) {
            return;
        }
        // Counting here, before any addView, keeps the progress, empty and retry views out of the
        // content loop in showState.
        childCount = getChildCount();
        Context context = getContext();
        progressView = new ProgressBar(context);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = newInfoView(context, "暂无数据");
        // Without an empty listener, a tap on the empty text retries in the same way as the retry
        // text.
        emptyView.setOnClickListener(v -> {
            if (null != emptyListener) {
                emptyListener.onClick(v);
            } else {
                runRepeat();
            }
        });
        repeatView = newInfoView(context, "加载失败,点击重试");
        // A click tries the settings action first, then the error listener, then the retry
        // runnable.
        repeatView.setOnClickListener(v -> {
            if (null != repeatListener) {
                repeatListener.onClick(v);
            } else if (null != errorListener) {
                errorListener.onClick(v);
            } else {
                runRepeat();
            }
        });
        // Applies whatever state was requested before these views existed.
        showState(state, false);
    }

    private TextView newInfoView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setCompoundDrawablePadding(20);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void runRepeat() {
        if (null != repeatRunnable) {
            // Progress is shown before the task runs, so a task that finishes at once can still
            // switch to another state.
            showState(STATE_PROGRESS, false);
            repeatRunnable.run();
        }
    }

    private void showState(int newState, boolean animate) {
        state = newState;
        // A call before inflation creates the views here. The state was stored just above, and
        // ensureStateViews applies it.
        if (null == progressView) {
            ensureStateViews();
            return;
        }
        progressView.setVisibility(STATE_PROGRESS == newState ? VISIBLE : GONE);
        emptyView.setVisibility(STATE_EMPTY == newState ? VISIBLE : GONE);
        repeatView.setVisibility(STATE_REPEAT == newState ? VISIBLE : GONE);
        // Layout children show in the content and custom states. In the content state, children
        // tagged "custom" stay hidden; in the custom state, every layout child shows.
        boolean content = STATE_CONTAINER == newState || STATE_CUSTOM == newState;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean shown = STATE_CUSTOM == newState || (content && !"custom".equals(child.getTag()));
            child.setVisibility(shown ? VISIBLE : GONE);
            if (shown && animate) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(300);
                child.startAnimation(fadeIn);
            }
        }
        // With no layout children, a content state has nothing to show, so the whole frame hides.
        // For example, a frame built in code with no children disappears on setContainerShown.
        setVisibility(content && 0 == childCount ? GONE : VISIBLE);
    }

    public boolean isStateShown(int state) {
        return this.state == state;
    }

    public boolean isFrameShown(int state) {
        return isStateShown(state);
    }

    public void setProgressShown(boolean shown) {
        showState(shown ? STATE_PROGRESS : STATE_CONTAINER, false);
    }

    public void showLoading(boolean shown) {
        setProgressShown(shown);
    }

    public void hideLoading() {
        setProgressShown(false);
    }

    /** 显示内容,animate为真时淡入 */
    public void setContainerShown(boolean animate) {
        showState(STATE_CONTAINER, animate);
    }

    public void showContainer(boolean animate) {
        setContainerShown(animate);
    }

    public void setContainerShownImmediately(boolean shown) {
        // Passing false shows progress, not an empty frame.
        showState(shown ? STATE_CONTAINER : STATE_PROGRESS, false);
    }

    /** 稍后显示内容,让界面先完成绘制 */
    public void delayShowContainer(final boolean animate) {
        // Waits 300 ms on this view's message queue before switching.
        postDelayed(() -> setContainerShown(animate), 300);
    }

    public void setEmptyShown(boolean shown) {
        showState(shown ? STATE_EMPTY : STATE_CONTAINER, false);
    }

    public void setEmptyInfo(String info) {
        ensureStateViews();
        emptyView.setText(info);
    }

    public void setEmptyInfo(int resId) {
        setEmptyInfo(getResources().getString(resId));
    }

    public void setEmptyIcon(int resId) {
        setEmptyDrawable(getResources().getDrawable(resId));
    }

    public void setEmptyDrawable(Drawable drawable) {
        ensureStateViews();
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setEmptyListener(OnClickListener listener) {
        emptyListener = listener;
    }

    /** 搜索词为空 */
    public void setEmptyQueryShown(boolean shown) {
        setEmptyInfo("请输入搜索内容");
        // The text is changed even when hiding, so it stays for the next time the empty view
        // shows.
        setEmptyShown(shown);
    }

    /** 没有搜索结果 */
    public void setNoResultShown(boolean shown) {
        setEmptyInfo("没有找到相关结果");
        setEmptyShown(shown);
    }

    public void setErrorShown(boolean shown) {
        // Clears any network-settings click, so a later tap on the retry text falls to the error
        // listener or the retry runnable.
        repeatListener = null;
        showState(shown ? STATE_REPEAT : STATE_CONTAINER, false);
    }

    public void showError() {
        setErrorShown(true);
    }

    public void showErrorView() {
        setErrorShown(true);
    }

    public void setErrorInfo(String info) {
        ensureStateViews();
        repeatView.setText(null == info ? "加载失败,点击重试" : info);
    }

    public void setErrorIcon(int resId) {
        ensureStateViews();
        repeatView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setErrorListener(OnClickListener listener) {
        errorListener = listener;
    }

    /** 加载失败:显示重试,点击后显示加载中并执行runnable */
    public void setRepeatRunnable(Runnable runnable) {
        repeatRunnable = runnable;
        // Resets the retry text and click action to their defaults, so a tap reruns this runnable
        // after showing progress.
        repeatListener = null;
        setErrorInfo(null);
        showState(STATE_REPEAT, false);
    }

    public void setRepeatShown(boolean shown) {
        setErrorShown(shown);
    }

    /** 无网络:显示提示,点击打开网络设置 */
    public void setRepeatSetting() {
        setErrorInfo("网络不可用,点击设置网络");
        // This takes priority over errorListener and the runnable until setErrorShown or
        // setRepeatRunnable clears it. The new-task flag lets the settings screen start from any
        // context.
        repeatListener = v -> getContext().startActivity(
                new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        showState(STATE_REPEAT, false);
    }

    /** 显示布局中自带的子view */
    public void setCustomLayoutShown(boolean shown) {
        showState(shown ? STATE_CUSTOM : STATE_CONTAINER, false);
    }

    public View findChildView(int id) {
        return findViewById(id);
    }

    public void setChildClickListener(int id, OnClickListener listener) {
        View child = findViewById(id);
        if (null != child) {
            child.setOnClickListener(listener);
        }
    }

    public void setCustomViewClickListener(int id, OnClickListener listener) {
        setChildClickListener(id, listener);
    }
}

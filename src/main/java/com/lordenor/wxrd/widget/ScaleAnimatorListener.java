/*
 * Runs when an animation ends, and Android also calls onAnimationEnd after a cancel. It
 * invalidates the given view first, then runs the optional end action. The view must be non-null;
 * endAction may be null.
 */
package com.lordenor.wxrd.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * DragGridRecyclerView 缩放动画结束时重绘视图并执行收尾动作
 */
public class ScaleAnimatorListener extends AnimatorListenerAdapter {
    private final View view;
    private final Runnable endAction;

    public ScaleAnimatorListener(View view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.invalidate();
        if (endAction != null) {
            endAction.run();
        }
    }
}

/*
 * Replaces only the add animation: an added item starts off-screen to the right and slides back
 * into place. It reports start and finish to DefaultItemAnimator so that its bookkeeping stays
 * correct.
 */
package com.lordenor.wxrd.widget.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 新加入的条目从右侧滑入,其余动画同DefaultItemAnimator。
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        // Offsetting by the root view's width puts the item past the right edge.
        view.setTranslationX(view.getRootView().getWidth());
        dispatchAddStarting(holder);
        view.animate().translationX(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setTranslationX(0);
                dispatchAddFinished(holder);
            }
        }).start();
        // false tells RecyclerView that no runPendingAnimations call is needed, because the
        // animation is already running.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        // Resetting the translation leaves a cut-short add in place before the default cleanup
        // runs.
        item.itemView.setTranslationX(0);
        super.endAnimation(item);
    }
}

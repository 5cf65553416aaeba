/*
 * Adapts an animator update callback to a static fragment helper, so on every animation frame the
 * captured view and the running animator are handed to applyScale.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class ArticleDetailFragment$$Lambda$6 implements ValueAnimator.AnimatorUpdateListener {
    private final View arg$1;

    private ArticleDetailFragment$$Lambda$6(View view) {
        this.arg$1 = view;
    }

    /**
     * Each call builds a new listener bound to the given view; get$Lambda builds the same thing.
     */
    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(View view) {
        return new ArticleDetailFragment$$Lambda$6(view);
    }

    private static ValueAnimator.AnimatorUpdateListener get$Lambda(View view) {
        return new ArticleDetailFragment$$Lambda$6(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ArticleDetailFragment.applyScale(this.arg$1, valueAnimator);
    }
}

/*
 * Forwards every update of a nineoldandroids ValueAnimator to ArticleDetailX5Fragment's static
 * lambda$onViewCreated$117, together with the View captured by the factory. Each listener instance
 * stays tied to one view for as long as it is attached.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/* compiled from: lambda */
final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$6 implements ValueAnimator.AnimatorUpdateListener {
    private final View arg$1;

    private ArticleDetailX5Fragment$$Lambda$6(View view) {
        this.arg$1 = view;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(View view) {
        return new ArticleDetailX5Fragment$$Lambda$6(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ArticleDetailX5Fragment.lambda$onViewCreated$117(this.arg$1, valueAnimator);
    }
}

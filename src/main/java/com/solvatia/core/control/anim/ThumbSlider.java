/*
 * Slides a visible view right by its own width while fading it out, then sets it GONE and runs the
 * optional callback.
 */
package com.solvatia.core.control.anim;

import android.view.View;

/**
 * 描述：提示view向右滑出并隐藏，结束后执行onEnd(可为空)
 */
public class ThumbSlider {
    private final Runnable onEnd;

    public ThumbSlider(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public void slide(final View view) {
        // A view that is already hidden is left alone, and onEnd is not run.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().translationX(view.getWidth()).alpha(0f).setDuration(300).withEndAction(() -> {
            view.setVisibility(View.GONE);
            if (onEnd != null) {
                onEnd.run();
            }
        }).start();
    }
}

/*
 * Branches view work on whether the device runs API level HONEYCOMB or lower, and passes that flag
 * and the SDK level to an OnCompatListener. runWhenLaidOut defers the callback until the view has
 * been laid out with a nonzero width. setVisibilityCompat fades views in or out, except on legacy
 * levels, where it switches visibility at once.
 */
package com.lordenor.wxrd.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;

public class CompatUtils {

    public static void runAction(OnCompatListener listener) {
        if (listener != null) {
            final boolean isLegacy = Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT;
            listener.onCompat(isLegacy, Build.VERSION.SDK_INT);
        }
    }

    public static void runWhenLaidOut(View view, final OnCompatListener listener) {
        if (listener != null) {
            final boolean isLegacy = Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT;
            if (isLegacy) {
                listener.onCompat(isLegacy, Build.VERSION.SDK_INT);
            } else {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        // Layout passes that leave width 0 keep the listener registered. It is
                        // removed before the callback so that the callback fires only once.
                        if (view.getWidth() == 0) {
                            return;
                        }

                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        listener.onCompat(isLegacy, Build.VERSION.SDK_INT);
                    }

                });
            }
        }
    }

    public static void setVisibilityCompat(final @NonNull View target, final boolean visible) {
        final boolean isLegacy = Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT;
        if (isLegacy) {
            target.setVisibility(!visible ? View.GONE : View.VISIBLE);
            return;
        }

        // The view is made visible first so a fade-in can be seen; the final VISIBLE or GONE is
        // set when the 300 ms alpha animation ends.
        target.setVisibility(View.VISIBLE);

        ViewCompat.animate(target)
                .alpha(visible ? 1f : 0f)
                .setDuration(300L)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                });
    }

    public static interface OnCompatListener {
        void onCompat(boolean isLegacy, int current);
    }

}

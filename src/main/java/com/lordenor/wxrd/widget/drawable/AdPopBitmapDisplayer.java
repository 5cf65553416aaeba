/*
 * Shows a loaded bitmap and then plays a short bounce on the target view. display sets the bitmap
 * only when the ImageAware wraps an ImageView, but it animates whatever view is wrapped.
 * animateBounce drives a 0-to-1 ValueAnimator, and each of its frames calls applyAnimationFrame to
 * set the view's scale.
 */
package com.lordenor.wxrd.widget.drawable;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class AdPopBitmapDisplayer implements BitmapDisplayer {

    private static final String TAG = "AdPopBitmapDisplayer";

    /**
     * Both values are shared by every instance and can be changed from outside. START_SCALE is the
     * starting X scale and END_SCALE is the starting Y scale.
     */
    public static float START_SCALE = 0.94f;
    public static float END_SCALE = 0.92f;

    private final int duration;

    public AdPopBitmapDisplayer(int duration) {
        this.duration = duration;
    }


    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (imageAware instanceof ImageViewAware) {
            imageAware.setImageBitmap(bitmap);
        }
        animateBounce(imageAware.getWrappedView());
    }

    private void animateBounce(final View view) {
        // A null wrapped view skips the animation.
        if (view == null) return;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(view, animation);
            }
        });
        animator.start();
    }

    // Grows the view from its start scales to full size along the animation progress
    static void applyAnimationFrame(View view, ValueAnimator animation) {
        // The fraction has already passed through the BounceInterpolator. At 0.5, X becomes 0.94 +
        // 0.06 * 0.5 = 0.97 and Y becomes 0.92 + 0.08 * 0.5 = 0.96; both reach 1 at the end.
        float curFrame = animation.getAnimatedFraction();
        ViewPropertyAnimator.animate(view).scaleX(START_SCALE + (1 - START_SCALE) * curFrame);
        ViewPropertyAnimator.animate(view).scaleY(END_SCALE + (1 - END_SCALE) * curFrame);
    }

}

/*
 * Wraps the bitmap in a CircleDrawable, so ImageView targets show a circle cut from the bitmap's
 * top-left square; targets of any other ImageAware type receive nothing.
 */
package com.lordenor.wxrd.widget.drawable;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {

    /**
     * Displays bitmap clipped to a circle if the {@link ImageAware} wraps an ImageView.
     *
     * @param bitmap      Displayed {@link Bitmap}
     * @param imageAware  {@link ImageAware} which should display image
     * @param loadedFrom  {@link LoadedFrom Source image loaded from}
     */
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // No fade or animation is applied; the drawable is set in one step.
        if (imageAware instanceof ImageViewAware)
            imageAware.setImageDrawable(new CircleDrawable(bitmap));
    }
}

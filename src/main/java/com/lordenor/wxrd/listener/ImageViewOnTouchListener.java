/*
 * Gives an ImageView pressed feedback. On touch down it applies a fixed color filter to the
 * drawable, and on up or cancel it clears the filter. onTouch returns false, so the touch event
 * still reaches the view's other handlers.
 */
package com.lordenor.wxrd.listener;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewOnTouchListener implements View.OnTouchListener {

    private ImageView imageView;

    public ImageViewOnTouchListener() {
    }

    public ImageViewOnTouchListener(final ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        ImageView imgView;
        // Without an image view from the constructor, the touched view itself is cast, so it must
        // be an ImageView or the cast throws.
        if ( imageView == null ) {
            imgView = (ImageView) view;
        } else {
            imgView = imageView;
        }

        if ( imgView != null ) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // SRC_ATOP paints the color only where the drawable is opaque. getDrawable
                    // must return non-null here.
                    imgView.getDrawable().setColorFilter( 0xFFD6D6D6, PorterDuff.Mode.SRC_ATOP );
                    imgView.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    imgView.getDrawable().clearColorFilter();
                    imgView.invalidate();
                    break;

                default:
                    break;
            }
        }
        // Not consuming the event lets click handling on the view still run.
        return false;
    }
}

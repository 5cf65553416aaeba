/*
 * Image view that attaches an ImageViewOnTouchListener to itself when built.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordenor.wxrd.listener.ImageViewOnTouchListener;

public class GrayImageView extends ImageView {

    public GrayImageView(Context context) {
        this(context, null);
    }

    public GrayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The other two constructors chain to this one, so every instance gets the listener; a
        // listener set later replaces it.
        setOnTouchListener(new ImageViewOnTouchListener());
    }

}

/*
 * A plain ImageView with just the two constructors; PhotoViewAttacher supplies the click and drag
 * handling.
 */
package com.lordenor.wxrd.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图用的ImageView,缩放与拖动由PhotoViewAttacher处理。
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws a bitmap as a filled circle. The constructor wraps the bitmap in a clamped BitmapShader on
 * an anti-aliased Paint, and draw paints with it a circle whose diameter is the bitmap's shorter
 * side.
 */
package com.lordenor.wxrd.widget.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形Drawable
 */
public class CircleDrawable extends Drawable {

    private int size;
    private Paint paint;

    public CircleDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);

            // Intrinsic width and height both return this, so a 200x120 bitmap gives 120. A null
            // bitmap leaves size 0 and paint null.
            size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Coordinates ignore the drawable's bounds and start at the canvas origin, so the circle
        // covers the bitmap's top-left square. An odd size such as 121 gives a center and radius
        // of 60.
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a stroked clock icon inside the drawable's bounds: an outer ring, a small center ring, a
 * fixed upright hand, and an hour hand whose angle comes from time. The highlight, highlight color
 * and time setters trigger a redraw; color, alpha and handScale take effect at the next draw.
 */
package com.lordenor.wxrd.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ClockDrawable extends Drawable {

    /**
     * time is treated as seconds, and dividing by this gives whole hours.
     */
    private final long SECONDS_PER_HOUR = 3600L;

    private int color, highlightColor;
    private float strokeWidth;
    private Paint paint;
    private boolean highlighted;
    private long time;
    private int alpha = 255;
    /**
     * Multiplies the hour hand's angle before the cosine and sine. At 1 the hand sits at the exact
     * hour angle; at its default of 0 it points right.
     */
    private float handScale;

    public ClockDrawable(int color, int highlightColor, float strokeWidth, long time) {
        this.color = color;
        this.highlightColor = highlightColor;
        this.strokeWidth = strokeWidth;
        this.time = time;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        invalidateSelf();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidateSelf();
    }

    public void setTime(long time) {
        this.time = time;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        final int centerX = width / 2;
        final int centerY = height / 2;
        canvas.save();
        // Moves the origin to the bounds' corner so the drawing below uses local coordinates;
        // restore then returns the caller's canvas to its earlier state.
        canvas.translate(bounds.left, bounds.top);
        paint.setColor(highlighted ? highlightColor : color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // For 100x100 bounds the radius is 50. The outer ring is drawn at 50 minus strokeWidth so
        // its stroke stays inside, and the upright hand runs from y 16 down to the center at 50.
        final int radius = Math.min(width, height) / 2;
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, paint);
        canvas.drawCircle(width / 2, height / 2, strokeWidth / 2, paint);
        canvas.drawLine(centerX, radius / 3, centerX, centerY, paint);
        // Hour hand angle in degrees, 0 pointing right and counting counter-clockwise
        float theta = 90 - (time / SECONDS_PER_HOUR) % 12 / 12.0f * 360;
        // Only whole hours modulo 12 set the angle: 10800 seconds gives 3 hours, theta 0 and a
        // hand pointing right. The hand length is centerX or centerY minus radius/2, which is 25
        // pixels for 100x100 bounds.
        int endX = (int) (width / 2 + Math.cos(handScale * theta / 360.0f * 2.0f * Math.PI) * (centerX - radius / 2));
        int endY = (int) (height / 2 - (centerY - radius / 2) * Math.sin(theta * handScale / 360.0f * 2.0f * Math.PI));
        canvas.drawLine(endX, endY, centerX, centerY, paint);
        canvas.restore();
    }

    public void setHandScale(float handScale) {
        this.handScale = handScale;
    }

    @Override
    public void setAlpha(int alpha) {

        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public int getCenterX() {
        Rect bounds = getBounds();
        return bounds.left + bounds.width() / 2;
    }

    public int getCenterY() {
        Rect bounds = getBounds();
        return bounds.top + bounds.height() / 2;
    }

    @Override
    public int getOpacity() {
        return 255 - paint.getAlpha();
    }

}

/*
 * Draws a check mark as two rounded bars on a canvas rotated 45 degrees around the view center: a
 * horizontal bar currentLength long and a vertical bar currentHeight tall. playTickAnimation
 * resets both sizes to zero, and an Animation rewrites them frame by frame while draw reads them
 * on each invalidate. All sizes are dp values converted to pixels once, during construction.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.util.ThemeUtils;

/**
 * 动态绘制对勾
 * 
 */
public class SuccessTickView extends View {
    private Paint paint;
    /**
     * Must stay above the dp-based fields. Their initializers call dpToPx in declaration order,
     * and a density still at its default of 0 would not match -1, so every size would come out as
     * 0.5.
     */
    private float density = -1;
    private final float strokeRadius = dpToPx(1.2f);
    private final float strokeWidth = dpToPx(2f);
    private final float shortStrokeLength = dpToPx(15f);
    private final float tickBaseLength = dpToPx(25f);
    private final float minTickLength = dpToPx(3.3f);
    private final float tickFullLength = tickBaseLength + dpToPx(6.7f);
    /**
     * Set in draw and read by the animation, so it stays 0 until the first draw.
     */
    private float tickX;
    private float currentLength;
    private float currentHeight;
    private boolean drawLeftStroke;

    public SuccessTickView(Context context) {
        super(context);
        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(ThemeUtils.getColor("color_white",App.getResourcesColor(R.color.white)));
        currentLength = shortStrokeLength;
        currentHeight = tickBaseLength;
        drawLeftStroke = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.rotate(45, w / 2, h / 2);

        // Example: a 120 px square at density 2 gives __w 100 and __h 85, tickX = 4.5 + (100 +
        // 30.5) / 2 - 1 = 68.75, and the bars' top edge at (85 + 50.5) / 2 = 67.75.
        int __w = (int) (w / 1.2);
        int __h = (int) (h / 1.4);
        tickX = strokeWidth + (__w + shortStrokeLength) / 2 - 1;
        RectF rect = new RectF();
        // While the long arm grows, the bar is anchored at the left edge. Otherwise it is anchored
        // at tickX and shrinks or grows toward the left.
        if (drawLeftStroke) {
            rect.left = 0;
            rect.right = rect.left + currentLength;
            rect.top = (__h + tickBaseLength) / 2;
            rect.bottom = rect.top + strokeWidth;
        } else {
            rect.right = strokeWidth + (__w + shortStrokeLength) / 2 - 1;
            rect.left = rect.right - currentLength;
            rect.top = (__h + tickBaseLength) / 2;
            rect.bottom = rect.top + strokeWidth;
        }
        canvas.drawRoundRect(rect, strokeRadius, strokeRadius, paint);
        RectF shortRect = new RectF();
        shortRect.bottom = strokeWidth + (__h + tickBaseLength) / 2 - 1;
        shortRect.left = (__w + shortStrokeLength) / 2;
        shortRect.right = shortRect.left + strokeWidth;
        shortRect.top = shortRect.bottom - currentHeight;
        canvas.drawRoundRect(shortRect, strokeRadius, strokeRadius, paint);
    }

    @SuppressWarnings("deprecation")
    public float dpToPx(float dp) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }
        // Adds half a pixel, so at density 2 a value of 2 dp gives 4.5.
        return dp * density + 0.5f;
    }

    public void playTickAnimation() {
        currentLength = 0;
        currentHeight = 0;
        invalidate();
        Animation animation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Nothing changes before 0.54 of the run, so both bars stay at zero. From 0.54 to
                // 0.70 the left-anchored bar grows to tickX, and after 0.65 the vertical bar also
                // starts growing.
                if (0.54 < interpolatedTime && 0.70 >= interpolatedTime) {
                    drawLeftStroke = true;
                    currentLength = tickX * ((interpolatedTime - 0.54f) / 0.16f);

                    if (0.65 < interpolatedTime) {
                        currentHeight = tickFullLength * ((interpolatedTime - 0.65f) / 0.19f);
                    }
                    invalidate();
                } else if (0.7 < interpolatedTime && 0.84 >= interpolatedTime) {
                    drawLeftStroke = false;
                    currentLength = tickX * (1 - (interpolatedTime - 0.7f) / 0.14f);
                    currentLength = currentLength < minTickLength ? minTickLength : currentLength;
                    currentHeight = tickFullLength * ((interpolatedTime - 0.65f) / 0.19f);
                    invalidate();
                } else if (0.84 < interpolatedTime && 1f >= interpolatedTime) {
                    drawLeftStroke = false;

                    currentLength = minTickLength + (shortStrokeLength - minTickLength) * ((interpolatedTime - 0.84f) / 0.16f);
                    currentHeight = tickBaseLength + (tickFullLength - tickBaseLength) * (1 - (interpolatedTime - 0.84f) / 0.16f);
                    invalidate();
                }
            }
        };
        // Runs for 750 ms after a 100 ms delay, so the visible part begins about 505 ms after the
        // call.
        animation.setDuration(750);
        animation.setStartOffset(100);
        startAnimation(animation);
    }
}

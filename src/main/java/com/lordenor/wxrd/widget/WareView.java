/*
 * Draws three translucent concentric circles centred in the view, each sized and faded by one
 * entry of amplitudes.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WareView extends View {

    private float[] amplitudes = new float[3];
    private Paint paint;

    public WareView(Context context) {
        this(context, null);
    }

    public WareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(1);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int containerWidth = getWidth();
        int containerHeight = getHeight();
        int minSize = Math.min(containerWidth, containerHeight) / 2;

        paint.setColor(587202559);
        for (int i = 0, n = amplitudes.length; i < n; i++) {
            // Alpha is set after the colour and replaces the colour's own alpha, so amplitude 1
            // gives alpha 34. The radius reduces to minSize * amplitude: amplitude 1 reaches half
            // the shorter side and amplitude 0 draws nothing visible.
            paint.setAlpha((int) (34.0F * amplitudes[i]));
            float radius = minSize * 0.2F + minSize * (amplitudes[i] - 0.2F);
            canvas.drawCircle(containerWidth / 2, containerHeight / 2, radius, paint);
        }
    }
}

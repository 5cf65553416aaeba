/*
 * Paints a filled circle behind the text, in the pressed colour while the view is pressed. Both
 * colours start at 0, which is transparent, until set.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 圆形纯色底的文字标签，按下时换成 flatColor
 */
public class FlatTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int flatBackground;
    private int flatColor;

    public FlatTextView(Context context) {
        super(context);
    }

    public void setFlatBackgroud(int color) {
        flatBackground = color;
        invalidate();
    }

    /**
     * 按下时的颜色
     */
    public void setFlatColor(int color) {
        flatColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every state change, so the pressed colour shows and clears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isPressed() ? flatColor : flatBackground);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        // The text is drawn after the circle, so it sits on top.
        super.onDraw(canvas);
    }
}

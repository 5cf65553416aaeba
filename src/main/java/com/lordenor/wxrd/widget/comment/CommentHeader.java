/*
 * Draws a stack of horizontal rules, one per level up to maxLevel, each indented one step further
 * from both sides, and sizes its own height to fit them. Rules below level use the darker gray and
 * the rest the lighter one. setMaxLevel re-measures because the height depends on it, while
 * setLevel only redraws.
 */
package com.lordenor.wxrd.widget.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖楼评论顶部的楼层边框:每一层(最多maxLevel层)向内缩进一格画一条横线,当前层之外的线淡显。
 */
public class CommentHeader extends View {
    private final Paint paint = new Paint();
    private final int step;
    private int level;
    private int maxLevel;

    public CommentHeader(Context context) {
        this(context, null);
    }

    public CommentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // step is 6 dp in pixels; e.g. at density 2 it is 12, so maxLevel 3 gives a 36 px tall
        // view with rules at y = 6, 18 and 30.
        step = (int) (6 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, level);
        invalidate();
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = Math.max(0, maxLevel);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), maxLevel * step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < maxLevel; i++) {
            paint.setColor(i < level ? Color.parseColor("#cccccc") : Color.parseColor("#eeeeee"));
            float y = i * step + step / 2f;
            // Rule i runs from i*step to width - i*step, so with step 12 the second rule spans 12
            // to width - 12.
            canvas.drawLine(i * step, y, getWidth() - i * step, y, paint);
        }
    }
}

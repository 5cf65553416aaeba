/*
 * Vertical container that indents its children by one step per shown level and draws a vertical
 * guide line inside each step of that indent. The shown level is level clamped to maxLevel, and
 * both setters reapply the left padding and redraw.
 */
package com.lordenor.wxrd.widget.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 盖楼评论的一层:按层级向右缩进,并在缩进处为每一层画一条竖线(最多maxLevel层)。
 */
public class CommentLayout extends LinearLayout {
    private final Paint paint = new Paint();
    private final int step;
    private int level;
    private int maxLevel;

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        step = (int) (6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#dddddd"));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, level);
        applyIndent();
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = Math.max(0, maxLevel);
        applyIndent();
    }

    private int shownLevel() {
        return Math.min(level, maxLevel);
    }

    private void applyIndent() {
        // Only the left padding is replaced, so any left padding set elsewhere is overwritten;
        // e.g. step 12, level 5 and maxLevel 3 give 36 px.
        setPadding(shownLevel() * step, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they appear over them. With step 12 and shown
        // level 3 they sit at x = 6, 18 and 30, each centered in its indent step.
        super.dispatchDraw(canvas);
        for (int i = 0; i < shownLevel(); i++) {
            float x = i * step + step / 2f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}

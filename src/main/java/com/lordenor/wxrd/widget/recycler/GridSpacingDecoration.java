/*
 * Gives a grid RecyclerView even gaps by setting offsets for each item from its adapter position
 * and the span count. When color is non-zero, onDraw paints those offset areas.
 */
package com.lordenor.wxrd.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距:列与列之间留horizontalSpacing,行与行之间留verticalSpacing(首行上方不留),
 * color不为0时用该颜色填充间隙。
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int color;
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingDecoration(Context context, int color, int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.color = color;
        // Kept at 1 or more so the modulo and division below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item that has no adapter position gets no offsets.
        if (position < 0) {
            return;
        }
        // The column is taken as position modulo spanCount.
        int column = position % spanCount;
        outRect.left = column * horizontalSpacing / spanCount;
        // Every item gives up horizontalSpacing*(spanCount-1)/spanCount in total, so the cells
        // stay equal in width; e.g. span 3 and spacing 30 give left/right offsets of 0/20, 10/10
        // and 20/0.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        outRect.top = position >= spanCount ? verticalSpacing : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (0 == color) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int left = lm.getDecoratedLeft(child), top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child), bottom = lm.getDecoratedBottom(child);
            // Fills the left, right and top strips that lie between the decorated bounds and the
            // child's own bounds.
            c.drawRect(left, top, child.getLeft(), bottom, paint);
            c.drawRect(child.getRight(), top, right, bottom, paint);
            c.drawRect(child.getLeft(), top, child.getRight(), child.getTop(), paint);
        }
    }
}

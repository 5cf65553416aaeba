// Stand-in for MagicIndicator's LinePagerIndicator (stubs/): a line under the tabs that slides from
// one tab to the next as the pager scrolls. Mode 0 spans the whole tab, mode 1 only its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float lineHeight;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private List<Rect> titleBounds;
    private List<Rect> contentBounds;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every mode but 1 spans the whole tab; the real class's mode 2 uses a fixed line width.
        List<Rect> bounds = mode == 1 ? contentBounds : titleBounds;
        if (bounds == null || bounds.isEmpty()) return;
        Rect cur = bounds.get(Math.min(Math.max(position, 0), bounds.size() - 1));
        Rect next = bounds.get(Math.min(Math.max(position + 1, 0), bounds.size() - 1));
        float left = cur.left + (next.left - cur.left) * startInterpolator.getInterpolation(positionOffset);
        float right = cur.right + (next.right - cur.right) * endInterpolator.getInterpolation(positionOffset);
        line.set(left, getHeight() - lineHeight, right, getHeight());
        if (colors != null && !colors.isEmpty()) {
            // Only the current page's colour is used; the real class blends toward the next one by
            // positionOffset.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners round by half the line height; the real class's round radius starts at 0.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}

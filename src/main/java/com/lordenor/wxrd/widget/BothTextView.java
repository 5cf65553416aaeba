/*
 * Draws a second, right-aligned string on top of the text that the parent class draws. The
 * constructor reads size, colour, padding, a string resource and a flag from styleable indices 2,
 * 3, 4, 0 and 1. On each draw, setTextValue picks the paint style: the view's own text colour and
 * size when the flag is set, or the right-side colour and size otherwise. In edit mode the
 * constructor stops early, so rightText stays null and only the parent draws.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavanor.wxkd.R;
import com.solvatia.core.control.util.UnitUtils;

public class BothTextView extends DivideTextView {
    private static final int NO_RESOURCE = -1;
    private static final int DEFAULT_TEXT_SIZE = 15;
    private String rightText;
    private int rightTextColor;
    private int rightTextSize;
    private float rightPadding;
    private boolean bothDefault;
    private Paint paint;

    public BothTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        if (isInEditMode()) return;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.BothTextView);
        setRigthTextSize(a.getDimensionPixelSize(2, UnitUtils.spToPx(context, DEFAULT_TEXT_SIZE)));
        setRightTextColor(a.getColorStateList(3));
        // Only this int overload stores the colour; the default when unset is black.
        setRightTextColor(a.getColor(3, Color.BLACK));
        setRightPadding(a.getDimension(4, UnitUtils.dipToPx(context, 10f)));
        setRightText(a.getResourceId(0, NO_RESOURCE));
        setBothDefault(a.getBoolean(1, true));
        a.recycle();
    }

    public BothTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BothTextView(Context context) {
        this(context, null, 0);
    }

    public void setRightPadding(float padding) {
        // Always adds a fixed 10dp on top of the given value. So the default attribute of 10dp
        // gives 20dp between the text's right edge and the view edge.
        rightPadding = UnitUtils.dipToPx(getContext(), 10f) + padding;
    }

    public void setRightTextColor(int color) {
        rightTextColor = color;
        invalidate();
    }

    public void setRightTextColor(android.content.res.ColorStateList colorStateList) {
        // Ignored; the color is taken from the int overload
    }

    /**
     * Pixel size, only used when bothDefault is false; no redraw is requested.
     */
    public void setRigthTextSize(int size) {
        rightTextSize = size;
    }

    public void setRightText(@StringRes int text) {
        // NO_RESOURCE (-1) means the attribute was absent, so any existing text is kept.
        if (NO_RESOURCE != text) {
            rightText = getContext().getString(text);
            invalidate();
        }
    }


    public void setRightText(String rightText) {
        this.rightText = rightText;
        invalidate();
    }

    public void setBothDefault(boolean bothDefault) {
        this.bothDefault = bothDefault;
    }

    public String getRightText() {
        return rightText;
    }


    public void setTextValue(boolean isBothDefault) {
        TextPaint textPaint = getPaint();
        // The reset clears the alignment and anti-alias settings too, which is why onDraw sets
        // them again after every call.
        paint.reset();
        if (null != textPaint && isBothDefault) {
            paint.setColor(textPaint.getColor());
            paint.setTextSize(textPaint.getTextSize());
        } else {
            paint.setColor(rightTextColor);
            paint.setTextSize(rightTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != rightText && !TextUtils.isEmpty(rightText)) {
            setTextValue(bothDefault);
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the glyph box vertically. Example: height 100, top -30, bottom 8 gives (100
            // - 8 - 30) / 2 + 30 = 61, so the text spans 31 to 69 around the midpoint 50.
            int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            // With CENTER alignment x is the text's midpoint, so its right edge lands rightPadding
            // left of the view's right edge. Width is measured with the view's own text paint.
            canvas.drawText(rightText, getWidth() - getPaint().measureText(rightText) / 2
                    - rightPadding, baseline, paint);
        }
    }


}

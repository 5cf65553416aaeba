/*
 * Draws an optional drawable flag on a text view in one of two placements. The constructor reads
 * the flag drawable, size, mode, text alignment, corner and offsets from XML attributes. Most of
 * these values have setters that call invalidate. On each draw, dispatchDraw settles the flag
 * size. It then asks computeFlagRect to place the flag against a corner of the whole view, or
 * computeTextFlagRect to place it against a corner of the measured text. Finally it paints the
 * drawable into that rectangle.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.util.UnitUtils;

/**
 * 描述: 角标TextView
 *
 */
public class FlagTextView extends DivideTextView {

    /**
     * Placement modes: the flag is placed against the view's own bounds or against the text's
     * measured bounds.
     */
    @IntDef({MODE_OVERLAY, MODE_INLINE})
    public @interface Mode {
    }

    public static final int MODE_OVERLAY = 0;
    public static final int MODE_INLINE = 1;

    /**
     * Corner of the chosen reference box where the flag sits; both placement methods treat unknown
     * values as top-left.
     */
    @IntDef({GRAVITY_TOP_LEFT, GRAVITY_BOTTOM_LEFT, GRAVITY_TOP_RIGHT, GRAVITY_BOTTOM_RIGHT})
    public @interface Gravity {
    }

    public static final int GRAVITY_TOP_LEFT = 0;
    public static final int GRAVITY_BOTTOM_LEFT = 1;
    public static final int GRAVITY_TOP_RIGHT = 2;
    public static final int GRAVITY_BOTTOM_RIGHT = 3;
    private static final int DEFAULT_FLAG_SIZE = 6;
    /**
     * When null, no flag is drawn.
     */
    private Drawable flagDrawable;
    /**
     * A width or height of zero makes dispatchDraw use the drawable's intrinsic size instead.
     */
    public int flagWidth;
    private int flagHeight;
    private int mode;
    private int textAlign;
    private int flagGravity;
    /**
     * Offsets in pixels, cut to whole pixels when drawing; these fields are public and are only
     * read on the next draw.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Text alignment used to find the text when placing an inline flag; only XML sets textAlign,
     * since no setter changes it.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    public FlagTextView(Context context) {
        this(context, null, 0);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    public FlagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Edit-mode previews skip attribute reading, so flagDrawable stays null and the preview
        // never shows a flag.
        if (!isInEditMode()) {
            // Keeps the view's draw pass enabled so the flag gets painted.
            setWillNotDraw(false);
            // Size attributes that are absent default to 6dp converted to pixels.
            int defaultSize = UnitUtils.dipToPx(context, 6.0F);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlagTextView);
            flagWidth = (int) typedArray.getDimension(6, defaultSize);
            flagHeight = (int) typedArray.getDimension(7, defaultSize);
            mode = typedArray.getInt(2, FlagTextView.MODE_OVERLAY);
            textAlign = typedArray.getInt(1, FlagTextView.ALIGN_CENTER);
            flagGravity = typedArray.getInt(0, GRAVITY_TOP_LEFT);
            offsetX = typedArray.getDimension(3, 0);
            offsetY = typedArray.getDimension(4, 0);
            // -1 marks an absent drawable attribute, which leaves flagDrawable null.
            int resourceId = typedArray.getResourceId(5, -1);
            if (-1 != resourceId) {
                flagDrawable = getResources().getDrawable(resourceId);
            }
            // The TypedArray must be recycled once all of its values have been read.
            typedArray.recycle();
            invalidate();
        }
    }

    public void setFlagHeight(int flagHeight) {
        this.flagHeight = flagHeight;
        invalidate();
    }

    public void setFlagWidth(int flagWidth) {
        this.flagWidth = flagWidth;
        invalidate();
    }

    public void setFlagRes(@DrawableRes int res) {
        flagDrawable = getResources().getDrawable(res);
        invalidate();
    }

    public void clearFlag() {
        flagDrawable = null;
        invalidate();
    }

    public void setMode(@Mode int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setFlagGravity(@Gravity int gravity) {
        this.flagGravity = gravity;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting after the superclass has drawn puts the flag over the text.
        super.dispatchDraw(canvas);
        if (null != flagDrawable) {
            Rect flagRect;
            final Drawable drawable = flagDrawable;
            final int mTextWidth = getWidth();
            final int mTextHeight = getHeight();
            final int width = flagWidth == 0 ? drawable.getIntrinsicWidth() : flagWidth;
            final int height = flagHeight == 0 ? drawable.getIntrinsicHeight() : flagHeight;
            final int x = (int) offsetX;
            final int y = (int) offsetY;
            switch (mode) {
                case MODE_OVERLAY:
                    flagRect = computeFlagRect(mTextWidth, mTextHeight, width, height, x, y);
                    break;
                case MODE_INLINE:
                    flagRect = computeTextFlagRect(mTextWidth, mTextHeight, width, height, x, y);
                    break;
                default:
                    flagRect = computeFlagRect(mTextWidth, mTextHeight, width, height, x, y);
                    break;
            }
            drawable.setBounds(flagRect);
            drawable.draw(canvas);
        }
    }

    /**
     * Places the flag beside the text itself. It measures the text's width and glyph-bound height,
     * then finds the text's left edge (held in right) and its top from textAlign, padding and
     * compound drawables. The flag is attached outside the chosen corner. Example: view 200x40,
     * centred text 80 wide and 20 high, flag 12x12, no offsets gives right 60 and top 10, so
     * top-left yields Rect(48, -2, 60, 10).
     */
    @NonNull
    private Rect computeTextFlagRect(final int mTextWidth, final int mTextHeight, final int width, final int height, final int x, final int y) {
        final String textStr = getText().toString();
        final Rect textRect = new Rect();
        TextPaint paint = getPaint();
        int strWidth = (int) paint.measureText(textStr);
        paint.getTextBounds(textStr, 0, textStr.length(), textRect);
        final int strHeight = textRect.height();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        // Text that does not fit with its padding gets the room left after both paddings and the
        // flag width; e.g. view 200, padding 10 each side, text 190 and flag 12 give 168.
        strWidth = strWidth > mTextWidth || strWidth + paddingLeft + paddingRight > mTextWidth ? mTextWidth - paddingLeft - paddingRight - width : strWidth;
        Loger.info("textWidth:" + strWidth + " textHeight:" + strHeight);
        // Compound drawables come in left, top, right, bottom order, so indexes 0 and 2 are the
        // side ones.
        final Drawable[] drawables = getCompoundDrawables();
        int right;
        int top;
        switch (textAlign) {
            case ALIGN_CENTER:
                right = (mTextWidth - strWidth) / 2;
                // For every alignment, the text's glyph box is assumed to be vertically centred in
                // the view.
                top = (mTextHeight - strHeight) / 2;
                break;
            case ALIGN_LEFT: { // 左边
                final Drawable leftDrawable = drawables[0];
                // Left-aligned text starts after the left padding, the drawable padding and the
                // left drawable's width.
                right = paddingLeft + getCompoundDrawablePadding() + (leftDrawable != null ? leftDrawable.getIntrinsicWidth() : 0);
                top = (mTextHeight - strHeight) / 2;
            }
            break;
            case ALIGN_RIGHT: { // 右边
                final Drawable rightDrawable = drawables[2];
                // Right-aligned text ends before the right padding, the drawable padding and the
                // right drawable, so its start is that edge minus strWidth.
                right = mTextWidth - strWidth - paddingRight - getCompoundDrawablePadding() - (rightDrawable != null ? rightDrawable.getIntrinsicWidth() : 0);
                top = (mTextHeight - strHeight) / 2;
            }
            break;
            default:
                right = (mTextWidth - strWidth) / 2;
                top = (mTextHeight - strHeight) / 2;
        }
        Rect flagRect = null;
        // Offsets are subtracted here, so positive x and y move the flag left and up at every
        // corner.
        switch (flagGravity) {
            case GRAVITY_TOP_LEFT:
                flagRect = new Rect(right - width - x, top - height - y, right - x, top - y);
                break;
            case GRAVITY_BOTTOM_LEFT:
                flagRect = new Rect(right - width - x, top + strHeight - y, right - x, top + strHeight + height - y);
                break;
            case GRAVITY_TOP_RIGHT:
                flagRect = new Rect(right + strWidth - x, top - height - y, right + strWidth + width - x, top - y);
                break;
            case GRAVITY_BOTTOM_RIGHT:
                flagRect = new Rect(right + strWidth - x, top + strHeight - y, right + strWidth + width - x, top + height + strHeight - y);
                break;
            default:
                flagRect = new Rect(right - width - x, top - height - y, right - x, top - y);
                break;
        }
        return flagRect;
    }

    /**
     * Places the flag inside the view against the chosen corner, with offsets pushing it inward
     * from that corner's edges. Example: view 100x40, flag 12x12, x 2 and y 3 at bottom-right give
     * Rect(86, 25, 98, 37).
     */
    @NonNull
    private Rect computeFlagRect(final int mTextWidth, final int mTextHeight, final int width, final int height, final int x, final int y) {
        Rect flagRect = null;
        switch (flagGravity) {
            case GRAVITY_TOP_LEFT:
                flagRect = new Rect(x, y, x + width, y + height);
                break;
            case GRAVITY_BOTTOM_LEFT:
                flagRect = new Rect(x, mTextHeight - y - height, x + width, mTextHeight - y);
                break;
            case GRAVITY_TOP_RIGHT:
                flagRect = new Rect(mTextWidth - x - width, y, mTextWidth - x, y + height);
                break;
            case GRAVITY_BOTTOM_RIGHT:
                flagRect = new Rect(mTextWidth - x - width, mTextHeight - y - height, mTextWidth - x, mTextHeight - y);
                break;
            default:
                flagRect = new Rect(x, y, x + width, y + height);
                break;
        }
        return flagRect;
    }
}

/*
 * Draws a sliding indicator under a row of child views treated as equally wide tabs, and tracks
 * which tab is selected. Clicking a child calls setSelectPosition, which starts a 0-to-1 animation
 * and stores its fraction in selectOffset. dispatchDraw then places a colored bar, and an optional
 * bitmap above it, between the previous tab (lastPosition) and the new one (selectPosition) by
 * that fraction. When the animation ends, lastPosition catches up with selectPosition, so later
 * frames draw the indicator fully on the selected tab. A registered OnSelectListener receives the
 * new view and both indexes.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Tab Linear Layout.
 */
public class TabLinearLayout extends DivideLinearLayout {
    /**
     * Shared paint for the bar; only its color and stroke width change per frame.
     */
    private final Paint indicatorPaint;
    /** 偏移值 **/
    private float selectOffset;
    /** 上次选中的页卡的Index. */
    private int lastPosition;
    /** 选中页卡的Index. */
    private int selectPosition;
    /** 选中页卡的颜色. */
    private int selectColor;
    /** 选中页卡的高 **/
    private float selectHeight;
    /** 指示条的Drawable. */
    private BitmapDrawable selectDrawable;
    // 滚动动画
    private ValueAnimator selectAnimator;
    private OnSelectListener onSelectListener;

    public TabLinearLayout(Context context) {
        this(context, null);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Styleable indexes 0, 1 and 2 hold the bar color (dark gray by default), the bar height
        // (0 by default, so no visible bar) and the indicator bitmap resource (-1 by default,
        // meaning none).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLinearLayout);
        setSelectColor(ta.getColor(0, Color.DKGRAY));
        setSelectHeight(ta.getDimension(1, 0f));
        setSelectFlag(ta.getResourceId(2, -1));
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get click handlers and an initial selected state;
        // views added later do not react to clicks.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectPosition);
            // The index is copied into a final local so each lambda keeps its own child's
            // position.
            final int index = i;
            child.setOnClickListener(v -> onItemClick(index, v));
        }
    }

    final void onItemClick(int position, View view) {
        setSelectPosition(position);
    }

    public void setSelectPosition(int selectPosition) {
        // Reselecting the current tab does nothing: no animation and no callback.
        if (selectPosition == this.selectPosition) return;
        if (selectAnimator != null) {
            // Cancelling fires the old animator's end listener while selectPosition still holds
            // the previous target, so lastPosition jumps to that target and the new slide starts
            // from where the indicator was heading.
            selectAnimator.cancel();
        }
        this.selectPosition = selectPosition;
        // Only the animated fraction (0 to 1) is read in onAnimationUpdate, so the value range
        // given here does not affect drawing.
        selectAnimator = ValueAnimator.ofFloat(1.0f);
        selectAnimator.addUpdateListener(animation -> onAnimationUpdate(animation));
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reads the field when the animation ends, so it lands on whatever tab is selected
                // at that moment.
                lastPosition = TabLinearLayout.this.selectPosition;
            }
        });
        selectAnimator.start();

        // The child selected flags and the callback are both updated inside this branch.
        if (onSelectListener != null) {
            // lastPosition still holds the previously selected tab here, because the end listener
            // only runs after the animation finishes.
            View selectedView = getChildAt(this.selectPosition);
            View orignalView = getChildAt(lastPosition);
            if (selectedView != null)
                selectedView.setSelected(true);
            if (orignalView != null)
                orignalView.setSelected(false);
            onSelectListener.onTabSelected(selectedView, this.selectPosition, lastPosition);
        }
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // The fraction is 0 at the start of a slide and 1 at the end; dispatchDraw multiplies the
        // distance between the two tabs by it.
        selectOffset = animation.getAnimatedFraction();
        invalidate();
    }

    /**
     * 设置选中页卡的颜色.
     *
     * @param color
     */
    public void setSelectColor(int color) {
        selectColor = color;
        this.invalidate();
    }

    /**
     * 设置选中页卡的高
     *
     * @param height
     */
    public void setSelectHeight(float height) {
        this.selectHeight = height;
        this.invalidate();
    }

    /**
     * 设置选中页卡的图标.
     *
     * @param resId
     */
    public void setSelectFlag(int resId) {
        // -1 is the constructor's default for the attribute and means no indicator bitmap.
        if (-1 == resId)
            return;
        if (selectDrawable != null) {
            selectDrawable = null;
        }
        Bitmap flags = BitmapFactory.decodeResource(getResources(), resId);
        selectDrawable = new BitmapDrawable(getResources(), flags);
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final int count = getChildCount();
        // With no children there is no tab width to divide by, so only the children are drawn.
        if (count == 0) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();
        final int left = getPaddingLeft();
        final int right = getPaddingRight();

        // The bar is selectHeight tall and sits on the bottom edge. The tab width is the padded
        // width split evenly: for a width of 400, no padding and 4 children it is 100. Sliding
        // from tab 0 to tab 2 at fraction 0.5 gives an offset of (200 - 0) * 0.5 = 100, so the bar
        // spans x 100 to 200.
        final float swidth = selectHeight;
        // 页卡标题的宽度
        final int itemWidth = (width - left - right) / count;

        // 动画偏移量
        float offset = (selectPosition * itemWidth - lastPosition * itemWidth) * selectOffset;

        // 线条
        indicatorPaint.setColor(selectColor);
        indicatorPaint.setStrokeWidth(selectHeight);
        canvas.drawRect(lastPosition * itemWidth + left + offset, height - swidth,
                lastPosition * itemWidth + itemWidth + left + offset, height, indicatorPaint);

        // 指示器
        if (selectDrawable != null) {
            final int drawableWidth = selectDrawable.getIntrinsicWidth();
            final int drawableHeight = selectDrawable.getIntrinsicHeight();
            // The bitmap is centered horizontally in the moving tab slot, and its bottom rests on
            // the top of the bar.
            selectDrawable.setBounds(lastPosition * itemWidth + (int) offset
                    + (itemWidth - drawableWidth) / 2, height - (int) selectHeight - drawableHeight,
                    drawableWidth + (lastPosition * itemWidth + (int) offset + (itemWidth - drawableWidth) / 2),
                    drawableHeight + (height - (int) selectHeight - drawableHeight));
            selectDrawable.draw(canvas);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * Receives the newly selected child (null if that index has no child), its index and the
         * previous index.
         */
        void onTabSelected(View v, int selectPosition, int lastPosition);
    }
}

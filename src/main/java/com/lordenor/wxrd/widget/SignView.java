/*
 * Shows a row of sign-in day markers as child TextViews joined by progress lines, with a reward
 * label drawn under each marker. setSignData turns a signed-day count and optional rules into the
 * days and rewards arrays plus a fractional progress. It then calls buildItems, which recreates
 * the children, sets their enabled and selected state from a status list and derives rateIndex.
 * onLayout spreads the children across the width, and dispatchDraw paints the lines and reward
 * text from rateIndex, rateProgress and the per-item Holder values. animateItems can drive those
 * Holder values from 0 to 1 once a layout with non-zero width has happened.
 */
package com.lordenor.wxrd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lordenor.wxrd.bean.UserTaskInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SignView extends LinearLayout {

	private static final int DEFAULT_ITEM_SELECTOR = R.drawable.task_selector;
    private static final int ANIMATION_DURATION = 300;

    private int viewMargin;
    private int rateColor, rateDefaultColor,itemTextColor;
    private float rateWidth;
    private int itemColor, itemDefaultColor, itemSelector,itemPadding;
    private float itemWidth;
    private int itemSize;
    /**
     * Share, from 0 to 1, of the line leaving item rateIndex that is drawn in rateColor; computed
     * in setSignData.
     */
    private float rateProgress;
    /**
     * Index of the last lit item, where -1 means none is lit. Items up to it get the lit
     * background and orange reward text, and the line leaving it is split by rateProgress.
     */
    private int rateIndex = -1;
    /**
     * When true, new children start fully transparent and buildItems schedules animateItems for
     * after the next layout.
     */
    private boolean animate = false;
    private int itemTextSize;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setOrientation(HORIZONTAL);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Attributes are read by position in the SignView styleable array, so each index here must
        // match that array's declared order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SignView);

        setItemSelector(ta.getResourceId(0,DEFAULT_ITEM_SELECTOR));
        setRateColor(ta.getColor(1, Color.GREEN));
        setRateDefaultColor(ta.getColor(2, Color.DKGRAY));
        setRateWidth(ta.getDimension(3, 0));

        setItemColor(ta.getColor(4, Color.GREEN));
        setItemDefaultColor(ta.getColor(5, Color.DKGRAY));
        setItemWidth(ta.getDimension(6, 0));
        setItemSize((int)ta.getDimension(8,0));
        setItemPadding((int)ta.getDimension(7,0));

        setViewMargin((int)ta.getDimension(9, 0));

        setItemTextColor(ta.getResourceId(12,Color.DKGRAY));
        // Falls back to 12 pixels when the attribute is absent.
        setItemTextSize(ta.getDimensionPixelOffset(11,12));
        
        ta.recycle();
    }

    /**
     * Defers animateItems until a layout pass gives the view a non-zero width, because item
     * positions and line lengths come from onLayout. The listener removes itself, so the animation
     * starts only once.
     */
    private void waitForLayoutThenAnimate() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (getWidth() != 0) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    animateItems();
                }
            }
        });
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        invalidate();
    }

    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
        invalidate();
    }


    private void setItemPadding(int padding) {
        this.itemPadding = padding;
        invalidate();
    }
    public void setRateWidth(float width) {
        rateWidth = width;
        invalidate();
    }

    public void setItemSelector(int selector) {
        this.itemSelector = selector;
        invalidate();
    }

    public void setItemSize(int size) {
        this.itemSize = size;
        invalidate();
    }

    public void setItemColor(int color) {
        this.itemColor = color;
        invalidate();
    }

    public void setItemWidth(float width) {
        this.itemWidth = width;
        invalidate();
    }

    public void setRateColor(int color) {
        this.rateColor = color;
        invalidate();
    }

    public void setItemDefaultColor(int color) {
        this.itemDefaultColor = color;
        invalidate();
    }

    public void setRateDefaultColor(int color) {
        this.rateDefaultColor = color;
        invalidate();
    }

    public void setViewMargin(int margin) {
        viewMargin = margin;
        invalidate();
    }


    /**
     * 设置点亮的个数
     * 
     * @param index
     */
    public void setRateIndex(int index) {
        // Clamps to the last child, so with 5 children an index of 9 becomes 4. Only a child whose
        // position equals index is marked selected, and the other children keep their state.
        int i,len = getChildCount();
        rateIndex = index < len ? index : len - 1;
        for (i = 0; i < len; i++) {
            if (i == index) {
                getChildAt(i).setSelected(true);
            }
        }
        invalidate();
    }
    private Paint paint;

    /**
     * Per-item animation state read by dispatchDraw: lineProgress scales the line drawn to the
     * next item and textAlpha sets the reward text alpha, each from 0 to 1.
     */
    final class Holder {
		public float scale;
		public float lineProgress;
        public float textAlpha;
    }

    /**
     * Holds one entry per child in the same order; buildItems rebuilds it together with the
     * children, and animateItems and dispatchDraw index it by child position.
     */
    private Holder[] holders;
    /**
     * Defaults used until setSignData receives non-empty rules; days holds the thresholds and
     * rewards holds the label text at the same index.
     */
    private int[] days = {1,7,14,21,30};
    private String[] rewards = {"+100","+300","+500","+800","+1600"};

    /**
     * 设置签到天数
     * 
     * @param sign
     * @param signRules
     */
    public void setSignData(int sign, List<String> status,
			ArrayList<UserTaskInfo.SignRule> signRules) {
    	int i, p = 0;
        float pr = 0;
        // Null or empty rules keep the previous arrays. Otherwise each rule's nums becomes a day
        // threshold and its money becomes the reward at the same index.
        if (signRules != null && signRules.size() > 0) {
            days = new int[signRules.size()];
            rewards = new String[signRules.size()];
            for (i = 0; i < signRules.size(); i++) {
                days[i] = signRules.get(i).nums;
                rewards[i] = signRules.get(i).money;
            }
        }

        // Finds the first threshold not yet passed and the filled share of the line before it.
        // With the defaults and sign 10: p = 7 at i = 2, so pr = ((10 - 7) % 7) / (14 - 7)
        // ≈ 0.43. If sign passes every threshold, pr stays 0.
        for (i = 0; i < days.length; i++) {
        	if(sign > days[i]){
        		p = days[i];
        	}else {
        		if (i > 0) {
        			pr = (sign - p) % 7;
        			pr = pr / (days[i] - days[i - 1]);
        		}else{
        			pr = (sign - p) % 7;
        			pr = pr / (days[1] - 1);
        		}
        		break;
        	}
        }
        rateProgress = pr;
        // Recreates the children; rateIndex is then taken from the status list, not from sign.
        buildItems(days, status);
    }

    /**
     * Replaces all children with one square TextView of side itemSize per day, labelled with its
     * day count. Every Holder is reset to 1 so the items show fully when no animation runs. Each
     * status entry is parsed as an int: 2 enables and selects the item, 1 enables it unselected
     * and 0 disables it; a non-numeric entry throws NumberFormatException.
     */
    private void buildItems(int[] days, List<String> sds) {
        if (days != null) {
            removeAllViews();
            holders = new Holder[days.length];
            int i ;
            for (i = 0; i < days.length; i++) {
                holders[i] = new Holder();
                holders[i].scale = 1f;
                holders[i].lineProgress = 1f;
                holders[i].textAlpha = 1f;
			}
            
            Context context = getContext();
            TextView textView ;
            for (i = 0; i < days.length; i++) {
            	textView = new TextView(context);
    			textView.setText(MessageFormat.format("{0}天", days[i]));
    			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
    			textView.setTextColor(getResources().getColor(R.color.white));
    			textView.setBackgroundDrawable(getResources().getDrawable(
    					R.drawable.sign_small_round_pressed_icon));
    			textView.setGravity(Gravity.CENTER);
    			ViewHelper.setAlpha(textView, animate ? 0f : 1f);
    			// Copied to a final local so that each click listener reports its own item's
    			// position.
    			final int innerInt = i;
    			textView.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View view) {
    					notifyItemClick(innerInt, view);
    				}
    			});
    			// Children are added in days order, so child i, holders[i] and rewards[i] describe
    			// the same day.
    			addView(textView, itemSize, itemSize);
    		}

            // With no status list the method returns here, leaving rateIndex unchanged and
            // skipping the animation step.
            if(sds == null)return;
            // p starts at -1 and counts the entries above 0, so rateIndex ends as that count minus
            // one: statuses 2, 1, 0, 0, 0 give 1.
            int p = -1;
            int childCount = getChildCount();
            for (i = 0; i < Math.min(sds.size(), childCount); i++) {
                int s = Integer.valueOf(sds.get(i));
                if (s == 2) {
                    getChildAt(i).setEnabled(true);
                    getChildAt(i).setSelected(true);
                }
                if (s == 1) {
                    getChildAt(i).setEnabled(true);
                    getChildAt(i).setSelected(false);
                }
                if (s == 0) {
                    getChildAt(i).setEnabled(false);
                }
                if (s > 0) {
                    p++;
                }
            }
            rateIndex = p >= childCount ? childCount - 1 : p;
            invalidate();
        }
        if (animate) {
            waitForLayoutThenAnimate();
        }
    }

    private void notifyItemClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    private OnItemClickListener onItemClickListener;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds one AnimatorSet in which each item has v, which raises textAlpha, and nv, which grows
     * lineProgress and redraws. The first item's v runs before its nv, and each later item's v and
     * nv start together after the previous nv ends. With 5 items at 300 ms each, the whole run
     * lasts 1800 ms. holders must match the children, which buildItems ensures.
     */
    public void animateItems() {
        int count = getChildCount();
        AnimatorSet as = new AnimatorSet();
        ValueAnimator lastAnimate = null;
        
    	for (int i = 0; i < count; i++) {
            final Holder holder = holders[i];
    		final View child = getChildAt(i);
    		
    		// Only the animated fraction, 0 to 1, is used, not the animated value.
    		ValueAnimator v = ValueAnimator.ofFloat(1f);
    		v.setDuration(ANIMATION_DURATION);
    		v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					applyHolderAlpha(holder, animation);
				}
			});

    		ValueAnimator nv = ValueAnimator.ofFloat(1f);
            nv.setDuration(ANIMATION_DURATION);
            nv.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyLineProgress(holder, animation);
                }
            });
            // If the line animation is cancelled, the child view is faded to full opacity.
            nv.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    ViewPropertyAnimator.animate(child).alpha(1f);
                }
            });
            if(lastAnimate == null){
            	 as.play(v).before(nv);
            }else{
            	as.play(lastAnimate).before(v).before(nv);
            }
            lastAnimate = nv;
        }
        as.start();
    }
    
    @SuppressLint("NewApi")
	static void applyHolderAlpha(Holder holder, ValueAnimator valueAnimator) {  
        // Stores the fraction without invalidating; dispatchDraw uses it on the next redraw.
        holder.textAlpha = valueAnimator.getAnimatedFraction(); 
    }  

    @SuppressLint("NewApi")
    final void applyLineProgress(Holder holder, ValueAnimator valueAnimator) {  
        holder.lineProgress = valueAnimator.getAnimatedFraction();  
        invalidate();
    }
    
    /**
     * Places the children by hand across the row. The first child sits at viewMargin, the last
     * ends viewMargin from the right edge, and each middle item i starts at i * (itemSize +
     * spacing). Each rect is shrunk by itemWidth on every side. Example: width 500, itemSize 40, 5
     * items and margin 10 give spacing (500 - 200 - 20) / 4 = 70, so item 1 starts at 110 plus
     * itemWidth.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int i, len = getChildCount(), w = getWidth();
        final int itemLength = itemSize,_itemWidth = (int)itemWidth;
        final int viewWidth = w - itemLength * len - viewMargin * 2,spacing = viewWidth / (len - 1);
        Rect itemRect = new Rect();
        View child;
        for (i = 0; i < len; i++) {
            child = getChildAt(i);
            if (i == 0) {
                itemRect.left = viewMargin + _itemWidth;
                itemRect.top = _itemWidth;
                itemRect.right = itemLength - _itemWidth + viewMargin;
                itemRect.bottom = itemLength - _itemWidth;
			}else if (len - 1 == i) {
                itemRect.left = w - itemLength + _itemWidth - viewMargin;
                itemRect.top = _itemWidth;
                itemRect.right = w - _itemWidth - viewMargin;
                itemRect.bottom = itemLength - _itemWidth;
			}else {
                itemRect.left = itemLength * i + i * spacing + _itemWidth;
                itemRect.top = _itemWidth;
                itemRect.right = itemLength * i + i * spacing + itemLength - _itemWidth;
                itemRect.bottom = itemLength - _itemWidth;
			}
            
            child.layout(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
        }
    }

    /**
     * Draws on top of the children. For each item except the last, it draws a line from the item's
     * right edge to the next item's left edge at the vertical center, scaled by lineProgress. It
     * then draws the item's reward text centered below it.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight();
        int i,len = getChildCount();
        View child;
        Rect itemRect = new Rect();
        Rect lRect = new Rect();
        final int _itemWidth = (int)itemWidth;
        final int rateW = (int)rateWidth;
        for (i = 0; i < len; i++) {
            child = getChildAt(i);
            child.getHitRect(itemRect);

            // The background is chosen on every draw, so a change to rateIndex shows after the
            // next invalidate.
            child.setBackgroundDrawable(i <= rateIndex ? getResources().getDrawable(R.drawable.sign_small_round_icon) : getResources().getDrawable(R.drawable.sign_small_round_pressed_icon));
            paint.setAlpha(255);
            Holder holder = holders[i];
            if (len - 1 != i) {
                View rc = getChildAt(i + 1);
                rc.getHitRect(lRect);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(rateW);
                // Lines before rateIndex are fully rateColor, lines after it are rateDefaultColor,
                // and the line leaving rateIndex is split. Example: a 100 px gap with rateProgress
                // 0.43 and lineProgress 1 gives 43 px of rateColor followed by 57 px of the
                // default color.
                if (i == rateIndex) {
                    if (rateProgress > 0) {
                        paint.setColor(rateColor);
                        canvas.drawLine(itemRect.right, itemRect.centerY(), itemRect.right + (lRect.left - itemRect.right) * holder.lineProgress * rateProgress, itemRect.centerY(), paint);
                        
                        paint.setColor(rateDefaultColor);
                        canvas.drawLine(itemRect.right + (lRect.left - itemRect.right) * holder.lineProgress * rateProgress, itemRect.centerY(), itemRect.right + (lRect.left - itemRect.right) * holder.lineProgress, itemRect.centerY(), paint);
    				}else{
                        paint.setColor(rateDefaultColor);
                        canvas.drawLine(itemRect.right, itemRect.centerY(), itemRect.right + (lRect.left - itemRect.right) * holder.lineProgress, itemRect.centerY(), paint);
    				}
                }else{
                	paint.setColor(i < rateIndex ? rateColor : rateDefaultColor);
                    canvas.drawLine(itemRect.right, itemRect.centerY(), itemRect.right + (lRect.left - itemRect.right) * holder.lineProgress, itemRect.centerY(), paint);
				}
            }
            
            paint.setColor(i <= rateIndex ? getResources().getColor(R.color.sign_orange) : getResources().getColor(R.color.white));
            paint.setTextSize(itemTextSize);
            paint.setStyle(Paint.Style.FILL);
            // Set after setColor, because setColor also replaces the paint's alpha.
            paint.setAlpha((int)(255 * holder.textAlpha));

            String reward = rewards[i] + "金币";
            float tw = paint.measureText(reward);
            // ascent is negative, so subtracting descent plus ascent puts the baseline about one
            // text height below the item's bottom; itemWidth and itemPadding then push it further
            // down.
            float top = itemRect.bottom - (paint.descent() + paint.ascent());
            float left = itemRect.width() / 2 + itemRect.left - tw / 2f;
            canvas.drawText(reward,
            	left,
                top + _itemWidth + itemPadding , paint);
        }
    }

}

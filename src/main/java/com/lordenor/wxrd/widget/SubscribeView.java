/*
 * A RelativeLayout that inflates a cover image and a user name, draws count faint concentric rings
 * around its centre and places tag buttons on those rings by angle. Children from index 2 onward
 * are the tag buttons and run parallel to the items list, so child i + 2 is positioned from
 * items.get(i). Tapping the cover starts a one-second ripple stored in rippleProgress, keyed by
 * tap time, which onDraw paints. Each tap also feeds ThrottledClickHandler, whose multi-click
 * callback replays animateItemsOut and then animateItemsIn. Ring radii, tag placement and ripple
 * reach all come from one formula on minWidth, interval, count and the view's size.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.util.NClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscribeView extends RelativeLayout {

    /**
     * Palette cycled by addSubscribeItem; it must be set, through the attribute or setItemColors,
     * and be non-empty before any item is added.
     */
    private int itemColors[];
    private int textColor;

    @ID(id = R.id.sv_cover_image)
    ImageView coverImage;
    int count;
    Runnable animationEndListener;
    float interval;
    float minWidth;

    @ID(id = R.id.sv_user_name)
    private TextView userNameView;
    private NClick clickCallback;
    private int divideColor;
    private float divideWidth;
    private int rippleColor;
    private Paint strokePaint;
    private OnSubscribeClickListener subscribeClickListener;

    private final ArrayList<SubscribeItem2> items;
    /**
     * Ripple progress per cover tap, keyed by the tap's start time in ms; an entry exists from the
     * first animation frame until RippleAnimatorListener removes it.
     */
    final HashMap<Long, Float> rippleProgress;

    public SubscribeView(Context context) {
        this(context, null);
    }

    public SubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the rings
     * and ripples are drawn there. Inflation and ViewHelper.init come before readAttributes, which
     * attaches a click listener to coverImage.
     */
    public SubscribeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
        strokePaint = new Paint(1);
        items = new ArrayList();
        rippleProgress = new HashMap();
        LayoutInflater.from(context).inflate(R.layout.subscribe_view, this);
        ViewHelper.init(this);
        readAttributes(context, attrs);
    }


    /**
     * Reads attributes by styleable index 0 to 5: divider colour, divider width (default 1 dp),
     * text colour, colour-array resource (-1 when absent), ripple colour and ring count (default
     * 4). Interval and minimum radius are fixed at 10 dp and 50 dp.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubscribeView);
        setDivideColor(a.getColor(0, res.getColor(R.color.item_bg_color)));
        setDivideWidth(a.getDimension(1, UnitUtils.dipToPx(context, 1.0F)));
        setTextColor(a.getColor(2, -1));
        setItemColors(a.getResourceId(3, -1));
        setRippleColor(a.getColor(4, -16711936));
        setCount(a.getInteger(5, 4));
        setInterval(UnitUtils.dipToPx(context, 10.0F));
        setMinWidth(UnitUtils.dipToPx(context, 50.0F));

        clickCallback = new ThrottledClickHandler(this, 3, 1000L);
        coverImage.setOnClickListener(new DebouncedClickListener(this::playClickAnimation));
    }

    /**
     * Runs only on API 11 and above. The ripple animator and the cover's shrink to 0.9 and back
     * (500 ms each way) both last one second, and every tap also counts toward the multi-click in
     * clickCallback.
     */
    private void playClickAnimation(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            long startedAt = System.currentTimeMillis();
            ValueAnimator anim = ValueAnimator.ofFloat(1.0F);
            anim.setDuration(1000L);
            // Each tap writes under its own start time, so overlapping ripples animate
            // independently.
            anim.addUpdateListener(animation -> updateRipple(startedAt, animation));
            anim.addListener(new RippleAnimatorListener(this, startedAt));
            anim.start();

            ObjectAnimator animSetXY = ObjectAnimator.ofPropertyValuesHolder(view,
                    new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{0.9F}),
                    PropertyValuesHolder.ofFloat("scaleY", new float[]{0.9F})});
            animSetXY.setDuration(500L);
            animSetXY.setRepeatCount(1);
            animSetXY.setRepeatMode(ValueAnimator.REVERSE);
            animSetXY.start();

            clickCallback.click();

        }
    }

    private void updateRipple(long startedAt, ValueAnimator animation) {
        rippleProgress.put(Long.valueOf(startedAt), (Float) animation.getAnimatedValue());
        invalidate();
    }

    private void setDivideColor(int color) {
        divideColor = color;
        invalidate();
    }

    private void setDivideWidth(float width) {
        divideWidth = width;
        invalidate();
    }

    private void setTextColor(int newTextColor) {
        textColor = newTextColor;
    }

    /**
     * -1 is the default readAttributes uses when the attribute is absent; in that case the palette
     * stays unchanged.
     */
    private void setItemColors(int colorList) {
        if (-1 != colorList) {
            int[] colors = getResources().getIntArray(colorList);
            if (colors != null) {
                setItemColors(colors);
            }
        }
    }

    public void setItemColors(int[] colors) {
        itemColors = colors;
    }

    private void setRippleColor(int newRippleColor) {
        rippleColor = newRippleColor;
        invalidate();
    }

    public void setCount(int pCount) {
        count = pCount;
        invalidate();
    }

    public void setInterval(int pInterval) {
        interval = pInterval;
        invalidate();
    }

    public void setMinWidth(int pMinWidth) {
        minWidth = pMinWidth;
        invalidate();
    }

    /**
     * layer is the button's side in dp and subLayer its text size in dp. itemIndex picks the ring,
     * angle is in degrees clockwise from the top, and offset adds pixels to the radius. The colour
     * index comes from the child count, which includes the two fixed children, so with a
     * five-colour palette the first tag gets colour 2.
     */
    public void addSubscribeItem(int id, String name, int layer, int subLayer, int itemIndex, int angle, int offset) {
        Context context = getContext();
        int alreadyAdded = getChildCount();
        int color = itemColors[alreadyAdded % itemColors.length];

        FlatTextView flatButton = new FlatTextView(context);
        int fixedSize = UnitUtils.dipToPx(context, layer);
        flatButton.setId(id);
        flatButton.setFlatBackgroud(color);
        flatButton.setFlatColor(lighten(color));
        flatButton.setPadding(0, 0, 0, 0);
        flatButton.setText(name);
        flatButton.setTextColor(textColor);
        flatButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subLayer);
        flatButton.setGravity(Gravity.CENTER);
        flatButton.setOnClickListener(v -> onItemClicked(name, v));

        // mutate gives this button its own drawable state, so the layer colours set below do not
        // recolour other buttons built from the same resource.
        Drawable buttonBackground = getResources().getDrawable(R.drawable.subscribe_button_bg).mutate();

        if (buttonBackground instanceof StateListDrawable) {
            StateListDrawable drawable = (StateListDrawable) buttonBackground;
            // Selecting each state in turn makes getCurrent return that state's drawable: state 0
            // gets the lightened colour and state 1 the base colour.
            drawable.selectDrawable(0);
            Drawable selected = drawable.getCurrent();
            if (selected instanceof LayerDrawable) {
                ((GradientDrawable) ((LayerDrawable) selected).findDrawableByLayerId(2131493723)).setColor(lighten(color));
            }
            drawable.selectDrawable(1);
            Drawable pressed = drawable.getCurrent();
            if (pressed instanceof LayerDrawable) {
                ((GradientDrawable) ((LayerDrawable) pressed).findDrawableByLayerId(2131493724)).setColor(color);
            }
        }

        flatButton.setBackgroundDrawable(buttonBackground);


        // Added with no layout rules, so RelativeLayout places the button at the top-left and
        // layoutItem positions it only by translation.
        addView(flatButton, fixedSize, fixedSize);
        items.add(new SubscribeItem2(this, fixedSize, itemIndex, angle, offset));
        ViewTreeObserver itemObserver = flatButton.getViewTreeObserver();

        // Placement waits for a global layout because layoutItem needs the container's width and
        // height.
        ItemLayoutListener listener = new ItemLayoutListener(this, flatButton, itemIndex, offset, angle, fixedSize);

        itemObserver.addOnGlobalLayoutListener(listener);
    }

    private void onItemClicked(String text, View view) {
        if (subscribeClickListener != null) {
            subscribeClickListener.onSubscribeClick(text);
        }
    }

    /**
     * Adds 30 to each channel, capped at 255, and drops alpha: for example, (240, 100, 0) becomes
     * (255, 130, 30).
     */
    private int lighten(int base) {
        int r = Color.red(base);
        int g = Color.green(base);
        int b = Color.blue(base);
        r = 30 + r > 255 ? 255 : r + 30;
        g = 30 + g > 255 ? 255 : g + 30;
        b = 30 + b > 255 ? 255 : b + 30;

        return Color.rgb(r, g, b);
    }

    /**
     * Removes every child from index 2 on, keeping the cover and name views; the loop counts down
     * from the child count and stops once two remain.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        for (int i = getChildCount(); 2 < i; ) {
            removeViewAt(2);
            i--;
        }
    }

    public void setUserName(String name) {
        userNameView.setText(name);
    }

    public ImageView getUserCoverView() {
        return coverImage;
    }

    /**
     * Each tag fades in over 300 ms and sweeps 30 degrees clockwise to its stored angle, starting
     * 50 ms after the previous tag. Only the last animator carries ItemsAnimationEndListener; with
     * equal durations and the largest delay, it ends last. With no items, the end callback never
     * fires.
     */
    public void animateItemsIn() {
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            ViewPropertyAnimator.animate(getChildAt(i + 2)).alpha(1.0F).setDuration(300L).setStartDelay(i * 50);
            ValueAnimator angleAnimator = ValueAnimator.ofFloat(1.0F);
            angleAnimator.setDuration(300L);
            angleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            angleAnimator.setStartDelay(i * 50);
            if (i == itemSize - 1) {
                angleAnimator.addListener(new ItemsAnimationEndListener(this));
            }
            SubscribeItem2 item = items.get(i);
            // Captured before the animation starts, so the sweep runs from angle - 30 back to the
            // stored angle even though updateItemAngle overwrites item.angle on every frame.
            int baseAngle = item.angle - 30;
            int itemIndex = i;
            angleAnimator.addUpdateListener(animation -> updateItemAngle(baseAngle, item, itemIndex, animation));
            angleAnimator.start();
        }
    }

    /**
     * Example: baseAngle 60 and animated value 0.5 give an angle of 75.
     */
    final void updateItemAngle(int baseAngle, SubscribeItem2 item, int itemIndex, ValueAnimator animator) {

        item.angle = ((int) (30.0F * ((Float) animator.getAnimatedValue()).floatValue())) + baseAngle;
        layoutItem(itemIndex, item);
    }

    /**
     * Hides every tag and moves it 30 degrees back, matching the start of animateItemsIn. A copy
     * is placed so the stored angle stays unchanged.
     */
    public void animateItemsOut() {
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            com.nineoldandroids.view.ViewHelper.setAlpha(getChildAt(i + 2), 0.0F);
            SubscribeItem2 original = items.get(i).copy();
            original.angle -= 30;
            layoutItem(i, original);
        }
    }

    /**
     * Places child index + 2 so its centre lies on its ring. Ring spacing is (half the shorter
     * side - minWidth) / (count + 1); a 400 x 600 view with minWidth 150 px and count 4 gives 10
     * px. Angles become (90 - angle) degrees in radians, so 0 points straight up and 90 to the
     * right. x and y are measured from the top-left of a 2 * radius square centred on the view.
     */
    void layoutItem(int index, SubscribeItem2 item) {
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        float circleWidth = (Math.min(containerWidth, containerHeight) / 2 - minWidth) / (1 + count);

        float itemRadius = minWidth + circleWidth * item.index + item.index * interval + item.offset;

        // At angle 0, cos 90 degrees is 0 and sin is 1, so x = itemRadius (horizontal centre) and
        // y = 0 (top of the square).
        int x = (int) (itemRadius + Math.cos((90 - item.angle) / 360.0F * 2.0D * 3.141592653589793D) * itemRadius);
        int y = (int) (itemRadius - Math.sin((90 - item.angle) / 360.0F * 2.0D * 3.141592653589793D) * itemRadius);

        com.nineoldandroids.view.ViewHelper.setTranslationX(getChildAt(index + 2), containerWidth / 2 - itemRadius - item.size / 2 + x);
        com.nineoldandroids.view.ViewHelper.setTranslationY(getChildAt(index + 2), containerHeight / 2 - itemRadius - item.size / 2 + y);
    }

    /**
     * Rings use the same radius formula as layoutItem, without offset. Each ripple grows from the
     * cover's radius to the outermost ring's radius and fades as it grows; at progress 0.5 its
     * alpha is 127.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        float circleWidth = (Math.min(containerWidth, containerHeight) / 2 - minWidth) / (1 + count);
        strokePaint.setStrokeWidth(divideWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        canvas.save();
        canvas.translate(containerWidth / 2, containerHeight / 2);
        for (int i = 0; i < count; i++) {
            strokePaint.setColor(fadeColor(divideColor, i));
            canvas.drawCircle(0, 0, minWidth + circleWidth * i + i * interval, strokePaint);
        }
        canvas.restore();

        int coverRadius = Math.min(coverImage.getWidth(), coverImage.getHeight()) >> 1;
        float maxRadius = minWidth + circleWidth * (count - 1) + (count - 1) * interval;
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(rippleColor);
        for (Map.Entry<Long, Float> entry : rippleProgress.entrySet()) {
            strokePaint.setAlpha((int) ((1.0F - entry.getValue().floatValue()) * 255.0F));
            canvas.drawCircle(containerWidth / 2, containerHeight / 2, coverRadius + entry.getValue().floatValue() * (maxRadius - coverRadius), strokePaint);
        }
    }

    /**
     * Alpha starts at 127 and drops by 12.75 per ring: ring 0 gets 127, ring 1 gets 114 and ring 2
     * gets 102.
     */
    private int fadeColor(int baseColor, int index) {
        return Color.argb((int) (127.5F - index * 255 * 0.05F), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    public void setOnAnimationEndListener(Runnable pAnimationEndListener) {
        animationEndListener = pAnimationEndListener;
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        subscribeClickListener = listener;
    }

    /**
     * SubscribeView 上一个标签的位置：所在圆环、角度（从正上方顺时针）、半径偏移与边长
     */
    static class SubscribeItem2 {
        private final SubscribeView view;
        final int size;
        final int index;
        /**
         * Mutable because animateItemsIn rewrites it on every frame; copy lets animateItemsOut
         * place a tag at another angle without touching this value.
         */
        int angle;
        final int offset;

        SubscribeItem2(SubscribeView view, int size, int index, int angle, int offset) {
            this.view = view;
            this.size = size;
            this.index = index;
            this.angle = angle;
            this.offset = offset;
        }

        SubscribeItem2 copy() {
            return new SubscribeItem2(view, size, index, angle, offset);
        }
    }

    /**
     * 波纹动画结束后移除这次点击的波纹
     */
    static class RippleAnimatorListener extends AnimatorListenerAdapter {
        private final SubscribeView view;
        private final long startedAt;

        RippleAnimatorListener(SubscribeView view, long startedAt) {
            this.view = view;
            this.startedAt = startedAt;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.rippleProgress.remove(startedAt);
            view.invalidate();
        }
    }

    /**
     * SubscribeView 的标签全部入场后通知 setOnAnimationEndListener 设置的回调
     */
    static class ItemsAnimationEndListener extends AnimatorListenerAdapter {
        private final SubscribeView view;

        ItemsAnimationEndListener(SubscribeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view.animationEndListener != null) {
                view.animationEndListener.run();
            }
        }
    }

    /**
     * 标签加入 SubscribeView 后，等容器有了尺寸再把标签放到它在圆环上的位置
     */
    static class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final SubscribeView view;
        private final View item;
        private final SubscribeItem2 position;

        ItemLayoutListener(SubscribeView view, View item, int itemIndex, int offset, int angle, int size) {
            this.view = view;
            this.item = item;
            this.position = new SubscribeItem2(view, size, itemIndex, angle, offset);
        }

        @Override
        public void onGlobalLayout() {
            // Returning while the container has no size leaves the listener registered, so it
            // retries on the next layout pass.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            // The listener is removed before placing, so the tag is positioned from its initial
            // angle only once.
            item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // 前两个子视图是封面和用户名
            int index = view.indexOfChild(item) - 2;
            if (index >= 0) {
                view.layoutItem(index, position);
            }
        }
    }

    /**
     * SubscribeView 的封面连击：interval 毫秒内连点 count 次时标签重新入场
     */
    static class ThrottledClickHandler extends NClick<Object> {
        private final SubscribeView view;

        ThrottledClickHandler(SubscribeView view, int count, long interval) {
            super(count, interval);
            this.view = view;
        }

        /**
         * Out runs first to reset every tag to its starting angle and zero alpha, and then in
         * animates from there.
         */
        @Override
        protected void onMultiClick(Object... params) {
            view.animateItemsOut();
            view.animateItemsIn();
        }
    }
}

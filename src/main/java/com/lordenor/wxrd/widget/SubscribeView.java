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

import com.b.c.c;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.util.ClickCallback;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The inflated layout adds two fixed children first, so item i is always child i + 2, and
 * clearItems keeps the first two children.
 */
public class SubscribeView extends RelativeLayout {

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
    private ClickCallback clickCallback;
    private int divideColor;
    private float divideWidth;
    private int rippleColor;
    private Paint strokePaint;
    private SubscribeClickListener subscribeClickListener;

    private final ArrayList<SubscribeItem2> items;
    final HashMap<Long, Float> rippleProgress;

    public SubscribeView(Context context) {
        this(context, null);
    }

    public SubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A ViewGroup skips onDraw unless this is cleared, and onDraw paints the rings and the
        // ripples.
        setWillNotDraw(false);
        strokePaint = new Paint(1);
        items = new ArrayList();
        rippleProgress = new HashMap();
        LayoutInflater.from(context).inflate(R.layout.subscribe_view, this);
        ViewHelper.init(this);
        // readAttributes uses coverImage, so inflation and ViewHelper.init must run before it.
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {

        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubscribeView);
        // Indices 0 to 5 follow the order of the SubscribeView styleable.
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

    private void playClickAnimation(View view) {
        // Below API 11 a click does nothing at all, including the click callback.
        if (Build.VERSION.SDK_INT >= 11) {
            // The start time is the key in rippleProgress, so ripples from quick taps keep
            // separate progress. Two clicks in the same millisecond share one entry.
            long startedAt = System.currentTimeMillis();
            com.b.a.ao anim = com.b.a.t.b(1.0F);
            anim.b(1000L);
            anim.a(animation -> updateRipple(startedAt, animation));
            anim.addListener(new RippleAnimatorListener(this, startedAt));
            anim.start();

            com.b.a.t animSetXY = com.b.a.t.a(view,
                    new com.b.a.aj[]{com.b.a.aj.a("scaleX", new float[]{0.9F}),
                    com.b.a.aj.a("scaleY", new float[]{0.9F})});
            animSetXY.a(500L);
            animSetXY.a(1);
            animSetXY.b(2);
            animSetXY.start();

            clickCallback.nClick();

        }
    }

    private void updateRipple(long startedAt, com.b.a.ao animation) {
        rippleProgress.put(Long.valueOf(startedAt), (Float) animation.g());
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

    public void addSubscribeItem(int id, String name, int layer, int subLayer, int itemIndex, int angle, int offset) {
        Context context = getContext();
        int alreadyAdded = getChildCount();
        // itemColors must be set before any item is added. The index counts the two fixed
        // children, so with 4 colors the first item gets colors[2].
        int color = itemColors[alreadyAdded % itemColors.length];

        FlatTextView flatButton = new FlatTextView(context);
        // layer is the square side of the item in dp, and subLayer is its text size in dp.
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

        Drawable buttonBackground = getResources().getDrawable(R.drawable.subscribe_button_bg);

        // The first state of the background takes the lightened color and the second takes the
        // base color.
        if (buttonBackground instanceof StateListDrawable) {
            StateListDrawable drawable = (StateListDrawable) buttonBackground;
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


        addView(flatButton, fixedSize, fixedSize);
        items.add(new SubscribeItem2(this, fixedSize, itemIndex, angle, offset));
        ViewTreeObserver itemObserver = flatButton.getViewTreeObserver();

        // Positioning waits for layout because layoutItem reads the container size.
        ItemLayoutListener listener = new ItemLayoutListener(this, flatButton, itemIndex, offset, angle, fixedSize);

        itemObserver.addOnGlobalLayoutListener(listener);
    }

    private void onItemClicked(String text, View view) {
        if (subscribeClickListener != null) {
            subscribeClickListener.onSubscribeClick(text);
        }
    }

    private int lighten(int base) {
        int r = Color.red(base);
        int g = Color.green(base);
        int b = Color.blue(base);
        // Each channel gains 30 and is capped at 255, so (240, 100, 0) becomes (255, 130, 30). The
        // alpha of base is dropped.
        r = 30 + r > 255 ? 255 : r + 30;
        g = 30 + g > 255 ? 255 : g + 30;
        b = 30 + b > 255 ? 255 : b + 30;

        return Color.rgb(r, g, b);
    }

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

    public void animateItemsIn() {
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            // Items start 50 ms apart.
            c.a(getChildAt(i + 2)).e(1.0F).a(300L).b(i * 50);
            com.b.a.ao angleAnimator = com.b.a.t.b(new int[]{30});
            angleAnimator.b(300L);
            angleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            angleAnimator.setStartDelay(i * 50);
            if (i == itemSize - 1) {
                // The last item starts last, so only it reports the end of the animation.
                angleAnimator.addListener(new ItemsAnimationEndListener(this));
            }
            SubscribeItem2 item = (SubscribeItem2) items.get(i);
            int baseAngle = item.angle - 30;
            int itemIndex = i;
            angleAnimator.a(animation -> updateItemAngle(baseAngle, item, itemIndex, animation));
            angleAnimator.start();
        }
    }

    final void updateItemAngle(int baseAngle, SubscribeItem2 item, int itemIndex, com.b.a.ao animator) {

        // A value of 0 puts the item 30 degrees before its stored angle, and a value of 1 puts it
        // back at that angle.
        item.angle = ((int) (30.0F * ((Float) animator.g()).floatValue())) + baseAngle;
        layoutItem(itemIndex, item);
    }

    public void animateItemsOut() {
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            com.b.c.a_2.a(getChildAt(i + 2), 0.0F);
            // A copy is changed so the stored angle stays intact for the next animateItemsIn.
            SubscribeItem2 original = ((SubscribeItem2) items.get(i)).copy();
            original.angle -= 30;
            layoutItem(i, original);
        }
    }

    private void layoutItem(int index, SubscribeItem2 item) {
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        // Ring spacing. In a 400x600 view with minWidth 50 and count 4, this is (200 - 50) / 5 =
        // 30.
        float circleWidth = (Math.min(containerWidth, containerHeight) / 2 - minWidth) / (1 + count);

        float itemRadius = minWidth + circleWidth * item.index + item.index * interval + item.offset;

        // The angle is counted clockwise from the top. x and y are relative to the top-left of the
        // circle's bounding square, so angle 0 gives (r, 0) and angle 90 gives (2r, r).
        int x = (int) (itemRadius + Math.cos((90 - item.angle) / 360.0F * 2.0D * 3.141592653589793D) * itemRadius);
        int y = (int) (itemRadius - Math.sin((90 - item.angle) / 360.0F * 2.0D * 3.141592653589793D) * itemRadius);

        // The item is centered on the point on the circle.
        com.b.c.a_2.f(getChildAt(index + 2), containerWidth / 2 - itemRadius - item.size / 2 + x);
        com.b.c.a_2.g(getChildAt(index + 2), containerHeight / 2 - itemRadius - item.size / 2 + y);
    }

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
        // Radius of the outermost ring drawn above, so each ripple grows from the cover's edge to
        // that ring while fading from opaque to clear.
        float maxRadius = minWidth + circleWidth * (count - 1) + (count - 1) * interval;
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(rippleColor);
        for (Map.Entry<Long, Float> entry : rippleProgress.entrySet()) {
            strokePaint.setAlpha((int) ((1.0F - ((Float) entry.getValue()).floatValue()) * 255.0F));
            canvas.drawCircle(containerWidth / 2, containerHeight / 2, coverRadius + ((Float) entry.getValue()).floatValue() * (maxRadius - coverRadius), strokePaint);
        }
    }

    private int fadeColor(int baseColor, int index) {
        // Alpha starts at 127 for ring 0 and drops 12.75 per ring, so ring 4 gets 76.
        return Color.argb((int) (127.5F - index * 255 * 0.05F), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    public void setOnAnimationEndListener(Runnable pAnimationEndListener) {
        animationEndListener = pAnimationEndListener;
    }

    public void setOnSubscribeClickListener(SubscribeClickListener listener) {
        subscribeClickListener = listener;
    }
}

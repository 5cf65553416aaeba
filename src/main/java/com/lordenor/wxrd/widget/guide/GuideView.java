/*
 * Overlay that dims everything, cuts clear rectangles over the target views and places each item's
 * image beside its target. setGuideItems copies the target-to-item map and creates one tagged
 * ImageView per item that has an image. onLayout finds each target's rectangle relative to this
 * view and positions the matching image. onDraw repaints the dim layer and clears the same
 * rectangles. targetRect writes into the shared rect field, so each caller must use rect before
 * the next call.
 */
package com.lordenor.wxrd.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导蒙层:半透明底色上挖出各目标view的区域,并在目标旁显示引导图。
 * 图片默认放在目标下方,gravity为Gravity.TOP时放在目标上方,再加上边距与偏移。
 */
public class GuideView extends FrameLayout {
    private final HashMap<View, GuideItem> guideItems = new HashMap<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final int[] selfLocation = new int[2];
    private final int[] targetLocation = new int[2];

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Drawing into a software layer lets the CLEAR paint erase the dim color to transparent
        // within this view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setGuideItems(HashMap<View, GuideItem> items) {
        guideItems.clear();
        guideItems.putAll(items);
        removeAllViews();
        for (GuideItem item : items.values()) {
            if (0 != item.imageRes) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(item.imageRes);
                // The item itself is the tag, and findImage matches tags by identity to pair an
                // image with its item.
                image.setTag(item);
                // A positive width or height is used as pixels; zero or negative means the image
                // wraps its content.
                addView(image, new LayoutParams(0 < item.width ? item.width : LayoutParams.WRAP_CONTENT,
                        0 < item.height ? item.height : LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
    }

    private boolean targetRect(View target) {
        // Targets that are detached or not yet laid out (zero width) get no hole and no image
        // placement.
        if (null == target.getParent() || 0 == target.getWidth()) {
            return false;
        }
        getLocationInWindow(selfLocation);
        target.getLocationInWindow(targetLocation);
        // Subtracting this view's window position turns the target's window position into local
        // coordinates, used by both layout and drawing.
        int left = targetLocation[0] - selfLocation[0];
        int top = targetLocation[1] - selfLocation[1];
        rect.set(left, top, left + target.getWidth(), top + target.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the images first, so an image whose target has no rectangle keeps
        // that default position.
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<View, GuideItem> entry : guideItems.entrySet()) {
            View image = findImage(entry.getValue());
            if (null == image || !targetRect(entry.getKey())) {
                continue;
            }
            GuideItem item = entry.getValue();
            // E.g. a target at left 100, top 200, 80x40, with marginLeft 10, marginRight 0 and
            // offsetX 5 gives x = 115. Below the target with marginTop 8 gives y = 248, while
            // Gravity.TOP with a 50 px image gives 200 - 50 - 8 = 142.
            int x = rect.left + item.marginLeft - item.marginRight + item.offsetX;
            int y = Gravity.TOP == item.gravity ? rect.top - image.getMeasuredHeight() - item.marginTop
                    : rect.bottom + item.marginTop;
            y += item.offsetY;
            image.layout(x, y, x + image.getMeasuredWidth(), y + image.getMeasuredHeight());
        }
    }

    private View findImage(GuideItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == item) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 0xb0 black dims the whole view; the cleared target rectangles then show through,
        // and the child images are drawn afterwards on top.
        canvas.drawColor(Color.argb(0xb0, 0, 0, 0));
        for (View target : guideItems.keySet()) {
            if (targetRect(target)) {
                canvas.drawRect(rect, clearPaint);
            }
        }
        super.onDraw(canvas);
    }
}

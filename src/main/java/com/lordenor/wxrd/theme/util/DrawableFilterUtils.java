/*
 * Tints an ImageView or a View's background with SRC_ATOP, and color 0 removes any tint instead.
 * Both methods return quietly on a null view. The nested annotation, kept only in source, limits
 * annotated ints to 0 through 3.
 */
package com.lordenor.wxrd.theme.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.view.View;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 给图片与背景着色(夜间模式的滤镜); 颜色为 0 时去掉滤镜
 */
public class DrawableFilterUtils {
    /** TextView 复合图片的位置: 左, 上, 右, 下 */
    @IntDef({0, 1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public static void setFilterColor(ImageView view, int color) {
        if (view == null) return;
        if (color == 0) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void applyBackgroundColorFilter(View view, int color) {
        Drawable background = view == null ? null : view.getBackground();
        if (background == null) return;
        if (color == 0) {
            background.clearColorFilter();
        } else {
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // invalidateSelf asks the drawable to redraw, so the new filter shows without waiting for
        // another layout pass.
        background.invalidateSelf();
    }
}

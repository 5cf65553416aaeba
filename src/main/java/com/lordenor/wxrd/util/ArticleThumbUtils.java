/*
 * Sizes article thumbnail ImageViews from the screen width held in App.sWidth. The usable row
 * width is the screen minus the item_left_padding and item_right_padding dimensions and, for grid
 * layouts, a divider margin. It is split into three columns unless full width is asked for, and
 * the height follows from a width:height ratio pair such as the constants below. getThumbWidth and
 * getThumbHeight compute the same kind of three-column size without touching a view, using an 18
 * dip margin instead of 8.
 */
package com.lordenor.wxrd.util;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.solvatia.core.control.util.UnitUtils;

public class ArticleThumbUtils {


    /**
     * Reference sizes in pixels, which callers pass as the ratio_width and ratio_height pair. The
     * 216 by 141 pair also fixes the aspect used by getThumbHeight.
     */
    public static final float THUMB_RATIO_216_WIDTH = 216;
    public static final float THUMB_RATIO_141_HEIGHT = 141;
    public static final float BANNER_WIDTH_660 = 660;
    public static final float BANNER_HEIGHT_371 = 371;

    public static final float CARD_WIDTH_660 = 660;
    public static final float CARD_HEIGHT_371 = 371;

    public static final float SLIDE_WIDTH_580 = 580;
    public static final float SLIDE_HEIGHT_326 = 326;

    public static final float UNIT_SCALE_1 = 1f;

    public static final float WIDE_WIDTH_720 = 720;

    public static final float SMALL_WIDTH_300 = 300;

    public static final float LARGE_WIDTH_535 = 535;

    public static final float TINY_WIDTH_115 = 115;

    public static final float FULL_WIDTH_720 = 720;
    public static final float FULL_WIDTH_690 = 690;
    public static final float SLIDE_WIDTH_580_ALT = 580;

    public static final float FULL_WIDTH_770 = 770;

    public static void applyThumbSize(ImageView thumbView, float ratio_width, float ratio_height, boolean fullWidth, float scale) {
        Resources res = App.getAppResource();
        float dimen = res.getDimension(R.dimen.item_left_padding);
        float paddingEnd = res.getDimension(R.dimen.item_right_padding);
        int padding = (int) (dimen + paddingEnd);
        int margin = fullWidth ? 0 : UnitUtils.dipToPx(App.getAppContext(), 8);
        //计算缩小的倍数:(当前的宽度 - (左右边距+divide宽度)) / 3
        final float THUMB_RATIO_WIDTH = (App.sWidth - padding - margin) / (fullWidth ? 1 : 3);
        // Width per unit of ratio_width, multiplied by ratio_height below so the height keeps the
        // given aspect. For example, a 300 px column with 216:141 gives 300 / 216 * 141 ≈ 195.8,
        // rounded to 196.
        final float THUMB_RATIO_HEIGHT = THUMB_RATIO_WIDTH / ratio_width;
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        int width = (int) (THUMB_RATIO_WIDTH * scale + 0.5f);
        int height = (int) (THUMB_RATIO_HEIGHT * ratio_height * scale + 0.5f);
        // When the size is unchanged, the method returns here, so no scale type change and no
        // requestLayout pass happen.
        if (width == layoutParams.width && height == layoutParams.height) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.requestLayout();
    }

    public static void applyThumbSize(ImageView thumbView, float width, float height, float scale) {
        applyThumbSize(thumbView, width, height, false, scale);
    }

    public static void applyThumbSize(ImageView thumbView, float ratio_width, float ratio_height, boolean fullWidth) {
        applyThumbSize(thumbView, ratio_width, ratio_height, fullWidth, 1.0f);
    }

    public static void applyFullWidthSize(ImageView thumbView, float width, float height) {
        // Always spans the whole screen width with no padding removed, and scales the height by
        // height / width. Unlike applyThumbSize, it leaves the scale type as it is and always
        // requests layout.
        final float THUMB_RATIO_WIDTH = App.sWidth;
        final float THUMB_RATIO_HEIGHT = THUMB_RATIO_WIDTH / width * height;
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        int wx = (int) (THUMB_RATIO_WIDTH + 0.5f);
        layoutParams.width = wx;
        layoutParams.height = (int) (THUMB_RATIO_HEIGHT + 0.5f);
        thumbView.requestLayout();
    }

    public static int getThumbWidth(float scale) {
        Resources res = App.getAppResource();
        float dimen = res.getDimension(R.dimen.item_left_padding);
        float paddingEnd = res.getDimension(R.dimen.item_right_padding);
        int padding = (int) (dimen + paddingEnd);
        int margin = UnitUtils.dipToPx(App.getAppContext(), 18);
        final float THUMB_RATIO_WIDTH = (App.sWidth - padding - margin) / 3f;
        return (int) (THUMB_RATIO_WIDTH * scale + 0.5f);
    }

    public static int getThumbHeight(float scale) {
        Resources res = App.getAppResource();
        float dimen = res.getDimension(R.dimen.item_left_padding);
        float paddingEnd = res.getDimension(R.dimen.item_right_padding);
        int padding = (int) (dimen + paddingEnd);
        int margin = UnitUtils.dipToPx(App.getAppContext(), 18);
        // This local holds the height: a third of the available width scaled by 141 / 216, so a
        // 216 px column gives 141 px.
        final float THUMB_RATIO_WIDTH = (App.sWidth - padding - margin) / 3f / THUMB_RATIO_216_WIDTH * THUMB_RATIO_141_HEIGHT;
        return (int) (THUMB_RATIO_WIDTH * scale + 0.5f);
    }
}

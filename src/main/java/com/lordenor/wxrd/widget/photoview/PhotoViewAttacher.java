/*
 * Wraps an ImageView to forward clicks and to pan a CENTER_CROP image, which it does by switching
 * the view to the MATRIX scale type. scaleType keeps the mode the caller asked for, while the view
 * itself may be in MATRIX after a drag. translateX and translateY hold the pan offset relative to
 * the centred position.
 */
package com.lordenor.wxrd.widget.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上点击与拖动:CENTER_CROP时图片超出视图的部分可以拖入视野(不拖出边界)。
 */
public class PhotoViewAttacher {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private ImageView.ScaleType scaleType;
    private float translateX, translateY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.scaleType = imageView.getScaleType();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Offsets are reset so that a new mode starts centred.
        translateX = translateY = 0;
        imageView.setScaleType(scaleType);
    }

    /** 图片或视图尺寸变化后重新按缩放方式显示 */
    public void update() {
        // After a drag the view is in MATRIX while the requested mode is not, so the matrix is
        // rebuilt for the new sizes with no extra movement.
        if (ImageView.ScaleType.MATRIX == imageView.getScaleType() && ImageView.ScaleType.MATRIX != scaleType) {
            onDrag(0, 0);
        } else {
            imageView.requestLayout();
        }
    }

    /** 按(dx,dy)移动超出视图的图片,移动范围限制在图片边界内 */
    public void onDrag(float dx, float dy) {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
        if (null == drawable || ImageView.ScaleType.CENTER_CROP != scaleType || 0 == viewWidth || 0 == viewHeight
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Cover scale, as CENTER_CROP uses; e.g. a 100x100 view and a 200x100 drawable give scale
        // 1, width 200 and centerX -50.
        float scale = Math.max(viewWidth * 1f / drawable.getIntrinsicWidth(), viewHeight * 1f / drawable.getIntrinsicHeight());
        float width = drawable.getIntrinsicWidth() * scale, height = drawable.getIntrinsicHeight() * scale;
        float centerX = (viewWidth - width) / 2, centerY = (viewHeight - height) / 2;
        // Keeps the image's left edge between viewWidth - width and 0; in that example a drag of
        // +80 would put it at 30, which is clamped to 0, so translateX becomes 50.
        translateX = clamp(centerX + translateX + dx, viewWidth - width) - centerX;
        translateY = clamp(centerY + translateY + dy, viewHeight - height) - centerY;
        matrix.setScale(scale, scale);
        matrix.postTranslate(centerX + translateX, centerY + translateY);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Needs min <= 0, which holds because the scaled image always covers the view.
     */
    private static float clamp(float value, float min) {
        return Math.max(min, Math.min(0, value));
    }
}

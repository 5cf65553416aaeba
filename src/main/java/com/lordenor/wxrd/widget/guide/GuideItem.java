/*
 * Holds one guide tip as public fields; GuideManager locates its target view from viewId, parentId
 * and childIndex.
 */
package com.lordenor.wxrd.widget.guide;

import android.support.annotation.DrawableRes;

public class GuideItem {

    public int viewId;
    public int parentId;
    public int childIndex;

    @DrawableRes
    public int imageRes, arrowRes;
    public int gravity;
    public int marginLeft, marginTop, marginRight;
    public int offsetX, offsetY;
    public int width, height;

}

/*
 * Colors and optional height resource for a Crouton banner. Text defaults to opaque white and the
 * background to 0, which is fully transparent; a height id of 0 makes the banner wrap its text.
 * The Builder fills and returns one shared instance.
 */
package com.lordenor.wxrd.widget.crouton;

/**
 * 提示条的样式:背景色、文字色、高度(dimen资源)。
 */
public class Style {
    int backgroundColor;
    int textColor = 0xffffffff;
    int heightDimensionResId;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public static class Builder {
        private final Style style = new Style();

        public Builder setBackgroundColorValue(int color) {
            style.backgroundColor = color;
            return this;
        }

        public Builder setHeightDimensionResId(int resId) {
            style.heightDimensionResId = resId;
            return this;
        }

        public Style build() {
            return style;
        }
    }
}

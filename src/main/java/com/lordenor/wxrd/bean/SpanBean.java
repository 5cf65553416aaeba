/*
 * Describes how a run of text should be styled, with size, color, bold, italic, underline and
 * middle-line flags; each setter returns this, so calls can be chained after create.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

public class SpanBean {

    public SpanBean(String text, int size) {
        // Null or empty text becomes "" here, while the one-argument constructor and setText store
        // the value exactly as given.
        this.text = TextUtils.isEmpty(text) ? "" : text;
        this.size = size;
    }

    public SpanBean(String text) {
        this.text = text;
    }

    public SpanBean() {
    }

    public String text;
    public int size;
    public int color;
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderlineSpan;
    public boolean isMiddleLineSpan;

    public SpanBean setText(String text) {
        this.text = text;
        return this;
    }

    public SpanBean setSize(int size) {
        this.size = size;
        return this;
    }

    public SpanBean setColor(int color) {
        this.color = color;
        return this;
    }

    public SpanBean setBold(boolean bold) {
        isBold = bold;
        return this;
    }

    public SpanBean setItalic(boolean italic) {
        isItalic = italic;
        return this;
    }

    public SpanBean setUnderlineSpan(boolean underlineSpan) {
        isUnderlineSpan = underlineSpan;
        return this;
    }

    public SpanBean setMiddleLineSpan(boolean middleLineSpan) {
        isMiddleLineSpan = middleLineSpan;
        return this;
    }

    public static SpanBean create() {
        return new SpanBean();
    }

    public static SpanBean create(String text, int size) {
        return new SpanBean(text, size);
    }

    public static SpanBean create(String text) {
        // Uses a default size of 15 and goes through the two-argument constructor, so create(null)
        // yields text "" rather than null.
        return new SpanBean(text, 15);
    }
}

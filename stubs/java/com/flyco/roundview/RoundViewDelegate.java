// Stand-in for FlycoRoundView's RoundViewDelegate (stubs/): paints its view's background as a
// rounded shape in the colours set on it.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final int strokeWidth;
    private final float cornerRadius;
    private int backgroundColor;
    private int strokeColor;

    /** Without the library's attributes the shape takes a 1dp stroke and 4dp corners. */
    RoundViewDelegate(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        this.strokeWidth = Math.max(1, Math.round(density));
        this.cornerRadius = 4 * density;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        apply();
    }

    private void apply() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(strokeColor == 0 ? 0 : strokeWidth, strokeColor);
        view.setBackground(shape);
    }
}

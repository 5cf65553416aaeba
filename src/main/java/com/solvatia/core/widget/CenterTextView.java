/*
 * A TextView whose gravity is forced to center after its attributes are applied, so it overrides
 * any gravity set in XML; the one-argument constructor goes through the two-argument one.
 */
package com.solvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 描述：文字与上方图标整体居中的TextView(底部tab)
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}

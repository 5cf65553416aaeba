/*
 * Adds nothing to View: the three constructors only forward to the superclass, and the
 * two-argument one lets layouts inflate it from XML.
 */
package com.lordenor.wxrd.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MastView extends View {

    public MastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MastView(Context context) {
        super(context);
    }
}

/*
 * Empty PopupWindow subclass; its constructor ignores the given Context.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.widget.PopupWindow;

public class ReviewPopup extends PopupWindow {

    public ReviewPopup(Context context) {
    }
}

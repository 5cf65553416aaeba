/*
 * Converts dp and sp to whole pixels with the display density; adding 0.5 before the int cast
 * rounds, e.g. 3dp at density 1.5 is 4.5 + 0.5 = 5 px.
 */
package com.solvatia.core.control.util;

import android.content.Context;

/**
 * 描述：dp/sp与像素换算
 */
public class UnitUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also carries the user's font-size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

/*
 * Names the two theme styles, light and night, and gathers them into STYLES once, when the class
 * is initialized. Light is at index 0 and night at index 1, because the static block adds them in
 * that order.
 */
package com.lordenor.wxrd.theme;

import java.util.ArrayList;

public class ThemeConstants {
    /**
     * Empty package-private annotation type with no elements and no retention declared, so by
     * default it is not visible at run time.
     */
    @interface Constant {
    }

    public static final String LIGHT_STYLE = "Light_Style";
    public static final String NIGHT_STYLE = "Night_Style";
    /**
     * The final keyword fixes only the reference. The list itself is a plain ArrayList, filled by
     * the static block below before any outside code can read it.
     */
    public static final ArrayList<String> STYLES = new ArrayList<>();

    static {
        STYLES.add(LIGHT_STYLE);
        STYLES.add(NIGHT_STYLE);
    }
}

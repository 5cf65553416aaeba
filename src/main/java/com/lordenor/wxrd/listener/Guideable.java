/*
 * Lets a screen report whether its guide was shown, and the guide's resource id.
 */
package com.lordenor.wxrd.listener;

public interface Guideable {

    boolean isGuideShown();

    int getGuideResId();

}

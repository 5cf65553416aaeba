/*
 * Callback for a theme change, given a view and the new theme value.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

public interface ThemeListener {

    void onThemeChanged(View view, int theme);
}

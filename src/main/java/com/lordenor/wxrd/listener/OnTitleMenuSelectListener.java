/*
 * Callback that receives the view of a selected title menu entry.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

public interface OnTitleMenuSelectListener {

    void onMenuSelected(View view);
}

/*
 * Callback for an item checked by index, optionally with its view.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

public interface OnItemCheckListener {

    void onItemCheckedAt(int which);

    void onItemCheckedWithView(View view, int which);
}

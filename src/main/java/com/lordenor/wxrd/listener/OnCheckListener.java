/*
 * Callback for a checked entry, given its id and text.
 */
package com.lordenor.wxrd.listener;

public interface OnCheckListener {
    void onCheck(int id, String text);
}

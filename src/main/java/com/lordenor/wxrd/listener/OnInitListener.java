/*
 * Callback reporting that initialization finished, or failed with a message.
 */
package com.lordenor.wxrd.listener;

public interface OnInitListener {

    void onInit();

    void onInitError(String message);
}

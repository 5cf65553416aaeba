/*
 * Callback invoked on load with any number of untyped parameters.
 */
package com.lordenor.wxrd.listener;

public interface ViewLoadListener {

    void onLoad(Object... params);
}

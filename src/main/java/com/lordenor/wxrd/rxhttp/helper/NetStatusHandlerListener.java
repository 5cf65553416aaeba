/*
 * Callbacks the status views use to request a reload or a cancel.
 */
package com.lordenor.wxrd.rxhttp.helper;

public interface NetStatusHandlerListener {

    public void onRefresh();

    public void onCancel();
}

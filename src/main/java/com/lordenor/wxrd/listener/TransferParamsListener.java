/*
 * Callback that passes any number of untyped parameters.
 */
package com.lordenor.wxrd.listener;

public interface TransferParamsListener {

    void onTransfer(Object... params);
}

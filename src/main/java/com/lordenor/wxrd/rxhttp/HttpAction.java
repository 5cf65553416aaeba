/*
 * Callback receiving a request failure and whether it came from missing network.
 */
package com.lordenor.wxrd.rxhttp;

public interface HttpAction {
    void call(boolean noNetWork, HttpException exception);
}

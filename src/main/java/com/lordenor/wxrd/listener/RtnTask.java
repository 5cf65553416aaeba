/*
 * Supplies a value of type T when getValue is called.
 */
package com.lordenor.wxrd.listener;

public interface RtnTask<T> {

    T getValue();
}

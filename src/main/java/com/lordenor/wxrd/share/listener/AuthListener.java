/*
 * Callback that delivers an auth result of type T, or a failure flagged as cancelled or not.
 */
package com.lordenor.wxrd.share.listener;

public interface AuthListener<T> {
    public abstract void onFail(boolean canceled, Exception e);

    public abstract void onComplete(T v);
}

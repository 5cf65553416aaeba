/*
 * Callback told when a task starts and then given its result.
 */
package com.lordenor.wxrd.listener;

public interface RunTaskListener<T> {

    void onTaskStart();

    void onTaskResult(T result);
}

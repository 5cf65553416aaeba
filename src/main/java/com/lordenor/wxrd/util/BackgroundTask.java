/*
 * Contract used by AsyncExecutor.execute, which supplies all the threading, so implementations
 * need none of their own.
 */
package com.lordenor.wxrd.util;

/**
 * 后台任务: run 在后台线程执行, 其结果交给主线程的 postRun
 */
public interface BackgroundTask<T> {

    T run();

    void postRun(T result);
}

/*
 * Runs a BackgroundTask's run on RxJava's io scheduler and passes its result to postRun on the
 * Android main thread.
 */
package com.lordenor.wxrd.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在 io 线程执行后台任务, 再在主线程交付结果
 */
public class AsyncExecutor {

    public static <T> void execute(final BackgroundTask<T> task) {
        // Returns at once; if run throws, postRun is skipped and the error goes to
        // RunUtils.logThrowable.
        Observable.fromCallable(task::run)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::postRun, RunUtils::logThrowable);
    }
}

/*
 * Wraps work so that debug builds let exceptions propagate, while release builds catch them and
 * log them through Loger.recordInfo. After logging, a release build either runs a fallback or
 * reports through ExceptionUtils.error. runTask and runTaskWithFallback return the task's value or
 * null, and runSafely and runSafelyWithFallback return nothing. run moves a Runnable onto the main
 * thread and guards it with runSafely. runAsync runs one on the RxJava io scheduler, observes
 * completion on the main thread and only prints errors.
 */
package com.lordenor.wxrd.util;

import android.os.Handler;
import android.os.Looper;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.RtnTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RunUtils {


    /**
     * 运行一个有返回值的任务，不带失败回调
     */
    public static <T> T runTask(RtnTask<T> task) {
        return runTaskWithFallback(task, null);
    }

    /**
     * 有返回值的任务，带异常处理的Run
     */
    public static <T> T runTaskWithFallback(RtnTask<T> task, Runnable fallback) {
        // Stays null when task is null or, in release builds, when it throws; callers cannot tell
        // either case from a genuine null value.
        T result = null;
        // Debug builds have no catch, so a failure reaches the caller.
        if (App.isDebug()) {
            if (task != null) {
                result = task.getValue();
            }
        } else {
            try {
                if (task != null) {
                    result = task.getValue();
                }
            } catch (Exception e) {
                Loger.recordInfo(e.toString());
                // A supplied fallback replaces the ExceptionUtils report; the exception is logged
                // either way.
                if (fallback != null) {
                    fallback.run();
                } else {
                    ExceptionUtils.error(e.toString());
                }
            }
        }
        return result;
    }


    /**
     * 无返回值，带异常处理
     * @param task 任务
     */
    public static void runSafely(Runnable task) {
        // Same debug and release split as runTaskWithFallback, always reporting through
        // ExceptionUtils.error in release.
        if (App.isDebug()) {
            if (task != null) {
                task.run();
            }
        } else {
            try {
                if (task != null) {
                    task.run();
                }
            } catch (Exception e) {
                Loger.recordInfo(e.toString());
                ExceptionUtils.error(e.toString());
            }
        }
    }


    /**
     * Like runSafely, but a non-null fallback runs instead of the ExceptionUtils report.
     */
    public static void runSafelyWithFallback(Runnable task, Runnable fallback) {
        if (App.isDebug()) {
            if (task != null) {
                task.run();
            }
        } else {
            try {
                if (task != null) {
                    task.run();
                }
            } catch (Exception ex) {
                Loger.recordInfo(ex.toString());
                if (fallback != null) {
                    fallback.run();
                } else {
                    ExceptionUtils.error(ex.toString());
                }

            }
        }
    }

    /**
     * Bound to the main looper once, so posts from any thread run there.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行:已在主线程时立即执行,否则投递到主线程
     */
    public static void run(final Runnable r) {
        // On the main thread r runs synchronously before run returns; from any other thread it is
        // queued and run returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(r);
        } else {
            MAIN_HANDLER.post(() -> runSafely(r));
        }
    }

    public static void logThrowable(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
    }

    /**
     * r runs on an io scheduler thread; the empty next handler means completion needs no action,
     * and an exception thrown by r reaches logThrowable, which only prints it.
     */
    public static void runAsync(final Runnable r) {
        Observable.create((Subscriber<? super Void> subscriber) -> {
            r.run();
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            //执行完成
        }, RunUtils::logThrowable);
    }
}

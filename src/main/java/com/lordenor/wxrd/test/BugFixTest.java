/*
 * Shows a toast and then, unless bugFixed is true, schedules a one-second RxJava timer on the
 * computation scheduler. The timer hands its tick to the main thread. The tick calls logCrashTick
 * with a null string, and calling length() on it throws a NullPointerException on the main thread.
 * This is the crash that the class comment describes. Setting bugFixed to true beforehand skips
 * the timer and shows the other toast.
 */
package com.lordenor.wxrd.test;

import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于测试bug 修复：未修复时1秒后触发崩溃
 */
public class BugFixTest {

    /**
     * Read once for each call of triggerDelayedCrash. Changing it later does not cancel a timer
     * that is already scheduled.
     */
    public static boolean bugFixed = false;

    public static void triggerDelayedCrash() {
        if (!bugFixed) {
            ToastUtils.showToast("bug 出现，1秒后崩溃");
            Observable
                    .timer(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(n -> logCrashTick(null, n));
        } else {
            ToastUtils.showToast("bug 修复了此处不再崩溃");
        }
    }

    /**
     * Dereferences abc with no null check, so the null passed from the timer throws before
     * anything is logged.
     */
    static void logCrashTick(String abc, Long l) {
        Logcat.debug("BugFixTest %s", abc.length());
    }
}

/*
 * Static helpers that show and hide the soft keyboard through InputMethodManager. setImeVisible is
 * the coordinated path. Showing is posted to the view's queue and kept in one static field so that
 * a later hide can cancel it. Hiding waits 500 ms on an Rx timer and then runs on the main thread.
 * Showing first tries a public method looked up by reflection and falls back to showSoftInput. The
 * remaining methods are direct one-call wrappers.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvatia.core.control.logcat.Logcat;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Helpers for showing and hiding the soft keyboard.
 */
public class InputMethodUtils {

    /**
     * Holds the most recent pending show request across all views. It is null once that request
     * has run or been cancelled.
     */
    private static Runnable imeRunnable;

    public static void setImeVisible(final View view, final boolean visible) {
        if (view != null) {
            // the keyboard is shown later, posted to the view
            if (visible) {
                imeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The field is cleared only if it still refers to this runnable, so a
                        // newer show request posted in the meantime keeps its reference and can
                        // still be cancelled.
                        if (imeRunnable == this) {
                            imeRunnable = null;
                        }
                        showImeNow(view);
                    }
                };
                view.post(imeRunnable);
            } else {
                // removeCallbacks is applied to the view passed to this hide call. A request
                // posted to a different view would stay in that view's queue even though the field
                // is cleared.
                view.removeCallbacks(imeRunnable);
                imeRunnable = null;
                final InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The delayed hide runs 500 ms later on the main thread, and nothing here
                    // cancels it if a show is requested in between.
                    Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> hideImeAfterDelay(view, imm, o));
                }
            }
        }
    }

    /**
     * Passes flags 0, so the request carries no SHOW_IMPLICIT or SHOW_FORCED hint.
     */
    static void showImeNow(final View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            showSoftInputCompat(view, imm, 0);
        }
    }

    static void hideImeAfterDelay(final View view, final InputMethodManager imm, Long o) {
        // Focus is cleared before hiding, and the window token of the original view is used for
        // the hide call. The result is logged.
        view.clearFocus();
        boolean result = imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Logcat.log("setImeVisibility %b", new Object[]{result});
    }


    /**
     * Shows the keyboard through the hidden showSoftInputUnchecked method,
     * falling back to showSoftInput when it cannot be called.
     *
     * @param view
     * @param imm
     * @param flags
     */
    private static void showSoftInputCompat(final View view, final InputMethodManager imm, final int flags) {
        try {
            // getMethod finds only public methods. If the method is absent, or the reflective call
            // throws, the catch falls back to the public showSoftInput with the same flags.
            final Method showSoftInputUnchecked = imm.getClass().getMethod("showSoftInputUnchecked", int.class,
                    ResultReceiver.class);
            showSoftInputUnchecked.setAccessible(true);
            showSoftInputUnchecked.invoke(imm, flags, null);
        } catch (Exception e) {
            imm.showSoftInput(view, flags);
        }
    }

    public static void hideSoftInput(@NonNull Context context, @NonNull View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager is not null-checked, unlike in the other helpers. Flags 0 hides without the
        // HIDE_NOT_ALWAYS restriction.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleSoftInput(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // Toggles the keyboard. HIDE_NOT_ALWAYS is passed as the hide flag, which governs the
            // hide direction of the toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity != null) {
            // Does nothing when no view in the activity has focus, because the window token is
            // taken from the focused view.
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showSoftInput(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 1 is the value of InputMethodManager.SHOW_IMPLICIT.
            imm.showSoftInput(view, 1);
        }
    }

    public static void showSoftInputDelayed(final View view, long delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showSoftInput(view);
            }
        }, delayMillis);
    }
}

/*
 * Drops clicks that arrive within 1000 ms of the last accepted one. lastClickTime is static, so an
 * accepted click on one wrapped button also blocks every other button wrapped this way.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

public class OnDelayedClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_INTERVAL_MS = 1000;
    private View.OnClickListener listener;
    private static long lastClickTime;

    public OnDelayedClickListener(final View.OnClickListener listener) {
        this(listener, MIN_CLICK_INTERVAL_MS);
    }

    /**
     * Writing the shared static here affects every instance, so creating a listener can change
     * whether another listener's next click passes.
     */
    public OnDelayedClickListener(final View.OnClickListener listener, final long lastClickTime) {
        this.listener = listener;
        OnDelayedClickListener.lastClickTime = lastClickTime;
    }

    @Override
    public void onClick(final View view) {
        final long time = System.currentTimeMillis();
        if ( time - lastClickTime > MIN_CLICK_INTERVAL_MS && listener != null ) {
            lastClickTime = time;
            listener.onClick( view );
        }
    }
}

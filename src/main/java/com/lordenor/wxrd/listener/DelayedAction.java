/*
 * Throttles a Runnable. run executes the wrapped action only when more than 1000 ms have passed
 * since the last run of any DelayedAction, because lastRunTime is static and shared.
 */
package com.lordenor.wxrd.listener;

public class DelayedAction implements Runnable {

    private static final int MIN_INTERVAL_MS = 1000;
    private static long lastRunTime;
    private Runnable action;

    public DelayedAction(final Runnable action) {
        this.action = action;
    }

    /**
     * Overwrites the shared time for every instance; passing the current time blocks all
     * DelayedActions for the next second.
     */
    public DelayedAction(final Runnable action, final long lastRunTime) {
        this.action = action;
        DelayedAction.lastRunTime = lastRunTime;
    }

    @Override
    public void run() {
        final long time = System.currentTimeMillis();
        if ( time - lastRunTime > MIN_INTERVAL_MS && action != null ) {
            lastRunTime = time;
            action.run();
        }
    }
}

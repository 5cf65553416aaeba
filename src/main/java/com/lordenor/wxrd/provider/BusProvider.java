package com.lordenor.wxrd.provider;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A single shared bus for the process. Null events, subscribers and unregister targets are ignored
 * and never reach the bus.
 */
public final class BusProvider {

    private static final AndroidBus bus = new AndroidBus();

    private BusProvider() {
    }

    public static void post(final Object event) {
        if (event != null) {
            bus.post(event);
        }
    }

    public static void register(final Object object) {
        if (object != null) {
            bus.register(object);
        }
    }

    public static void unregister(final Object object) {
        if (object != null) {
            bus.unregister(object);
        }
    }

    public static class AndroidBus extends Bus {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public AndroidBus() {
            super(ThreadEnforcer.ANY);
        }

        // events posted from other threads are delivered on the main thread
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Off the main thread, post returns before any subscriber runs. Delivery happens
                // later, when the main looper runs this runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postOnMainThread(event);
                    }
                });
            }
        }

        final void postOnMainThread(Object event) {
            // Re-enters post on the main thread. The looper check now passes, so the event goes
            // straight to super.post without posting again.
            this.post(event);
        }

        @Override
        public void register(Object object) {
            super.register(object);
        }

        @Override
        public void unregister(Object object) {
            super.unregister(object);
        }
    }
}

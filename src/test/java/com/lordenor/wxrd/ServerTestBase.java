/*
 * Runs the app's own classes in Robolectric against one shared in-process stub server. Before each
 * test it wipes the app's static prefs and user, starts the server on first use and writes its
 * address into pref 71. After each test it waits for the server to go quiet, then empties the
 * app's static event bus through reflection. waitFor polls a condition while running the main
 * looper, with a ten-second limit, and last returns the newest request the server got for an
 * action.
 */
package com.lordenor.wxrd;

import android.os.Looper;

import com.lordenor.wxrd.provider.BusProvider;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests that run the app's own classes against stubs/server (pref 71 points the app at it). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** One server for the run: the app's Retrofit client keeps the base URL it was first built with. */
    protected static StubServer server;

    @Before
    public void startServer() {
        // the app keeps its prefs and user in statics, which outlive one test's application
        PrefernceUtils.clearAll();
        // Both resets come before pref 71 is written, because clearAll would otherwise wipe the
        // address the app needs.
        App.clearUserInfo();
        if (server == null) {
            // Port 0 lets the server take any free port; the server stays in the static field for
            // every later test.
            server = StubServer.start(0);
        }
        // Written on every run, even when the server already exists, because clearAll above has
        // just removed it.
        PrefernceUtils.putString2(71, server.baseUrl());
    }

    /**
     * Answers still on their way when a test ends would reach the next test's prefs and screens (an earlier user
     * centre's answer saved its user as the one logged in, after the next test's login): they come in here.
     */
    @After
    public void letLateAnswersIn() {
        // This keeps running the main looper, so late answers are delivered now, until
        // server.quietFor(200) is true, and fails after ten seconds.
        waitFor(() -> server.quietFor(200));
    }

    /**
     * A test's screens are never destroyed, so their fragments would stay on the app's static event bus and
     * answer the next test's events (every old home tab rebuilt its pages on a channel change). The next test
     * starts with the bus empty, as a new process does.
     */
    @After
    public void emptyTheBus() throws Exception {
        // The bus is read from BusProvider's static field with get(null). Otto's two registration
        // maps are cleared in place, so the Bus instance the app holds keeps working with no
        // handlers.
        Field bus = BusProvider.class.getDeclaredField("bus");
        bus.setAccessible(true);
        for (String map : new String[]{"handlersByType", "producersByType"}) {
            Field f = Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(bus.get(null))).clear();
        }
    }

    /**
     * Picks the newest request for the action by list index. The caller must know at least one was
     * received, or get(-1) throws.
     */
    protected static stubs.server.Request last(String action) {
        java.util.List<stubs.server.Request> all = server.received(action);
        return all.get(all.size() - 1);
    }

    /** Runs the main looper until the condition holds (answers come back on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(Duration.ZERO, condition);
    }

    /**
     * The same, moving the main looper's clock on by the step before each check. The condition is read under the
     * server state's lock, which its handlers hold, so it never sees one half done.
     */
    static void waitFor(Duration step, Callable<Boolean> condition) {
        // The deadline uses the wall clock, so a step of 300 ms moves the looper clock by 300 ms
        // per round while each round waits only about 20 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Duration.ZERO runs only work that is already due, without moving the looper
                // clock.
                shadowOf(Looper.getMainLooper()).idleFor(step);
                boolean met;
                synchronized (server.state()) {
                    met = Boolean.TRUE.equals(condition.call());
                }
                if (met) {
                    return;
                }
                // The pause gives the server's threads time to answer between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep end the test as an AssertionError that
            // keeps the cause.
            throw new AssertionError(e);
        }
        // Reached only when the ten seconds pass without the condition holding.
        fail("condition not met in 10 s");
    }
}

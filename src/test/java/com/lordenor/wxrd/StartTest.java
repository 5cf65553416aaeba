/*
 * Drives the app's cold start end to end under Robolectric, against the stub server from
 * ServerTestBase. launch() is the shared path: it grants permissions, runs SplashActivity, waits
 * until the splash's network results are stored, advances the main looper so the splash hands off,
 * and builds MainActivity from the intent it asked for. Each test seeds server state or
 * preferences first, then checks the screens, dialogs, toasts or requests the server recorded.
 * Tests that change shared server state put it back in a finally block. Helpers such as
 * mainStarted and popupShowing read Robolectric's shadow records rather than the app's own state.
 */
package com.lordenor.wxrd;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.ui.HomeFragment;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.SplashGuideFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.SignPromptDialog;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher splash, first-run guide, main tabs, sign-check prompt. */
public class StartTest extends ServerTestBase {

    /** Launches the launcher activity as a user does and lets the splash pass; returns the main screen. */
    static MainActivity launch() {
        // Granted up front so the splash takes the path without a permission prompt;
        // thePermissionPromptAsksThenGoesOn skips this grant and gets the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Blocks until preference 109, the device id later matched against the start request, and
        // the user id are both non-empty.
        waitFor(() -> !TextUtils.isEmpty(PrefernceUtils.getString2(109)) && !TextUtils.isEmpty(App.getUid()));
        // the splash's seconds cover its start requests on a real network: the home tab reads what they stored
        // (channels, hot word, pinned article, the newbie red packet's switch) once
        waitFor(() -> new ChannelItem().getLists(null, null, null).size() > 1
                && DbHelper.queryConfig("hot_search").toBlocking().first() != null
                && !TextUtils.isEmpty(PrefernceUtils.getString2(110)) && !TextUtils.isEmpty(PrefernceUtils.getString2(127)));
        // Six virtual seconds let the splash's delayed work run out, so it records the start of
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the very intent the splash asked for, so whatever the
        // splash put in it reaches MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the main screen finishes the splash, so leaving the tabs leaves no dead splash behind
        assertTrue(splash.isFinishing());
        return main;
    }

    /**
     * Returns whatever fragment sits in the container now, or null if none is attached.
     */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void firstRunShowsTheGuideThenTheTabs() {
        MainActivity main = launch();
        // the start registered the device and stored the v6 device id
        assertTrue(server.state().users.containsKey(App.getUid()));
        // Both must hold: a start request has arrived, and the last one carries the same device id
        // that the app stored locally.
        waitFor(() -> !server.received("v6/count/start.json").isEmpty()
                && PrefernceUtils.getString2(109).equals(last("v6/count/start.json").get("device_id")));
        // a request made through RxHttp has its row in the request log
        waitFor(() -> {
            // Polls the app's own content provider for request-log rows with action system_config
            // and status 1; the cursor is closed on every poll.
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbTable.URI_NET, null, "action=? and status=1", new String[]{"system_config"}, null);
            int n = c.getCount();
            c.close();
            return n > 0;
        });
        // With flag 19 never set in this test, the first screen inside MainActivity is the guide.
        assertTrue(current(main) instanceof SplashGuideFragment);
        main.findViewById(R.id.tv_start_use).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking start asks for another MainActivity launch. Robolectric only records that
        // request, so the test delivers it itself below.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // MainActivity is singleTask: the running screen takes the intent
        newIntent(main, again);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof MainFragment);
        assertTrue(PrefernceUtils.isFlagSet(19));
    }

    /** Hands an intent to a running activity, as the system does for a singleTask screen. */
    static void newIntent(android.app.Activity activity, Intent intent) {
        try {
            // onNewIntent is protected on Activity, so it is looked up there and made accessible;
            // invoke still dispatches to MainActivity's override. Any reflection failure becomes
            // an AssertionError so the test fails loudly.
            java.lang.reflect.Method m = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(activity, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void laterRunsGoStraightToTheTabsAndTheTabsSwitch() {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = launch();
        Fragment tabs = current(main);
        assertTrue(tabs instanceof MainFragment);
        ViewGroup tabHost = main.findViewById(R.id.th_home_tab);
        // Child 2 of the tab host is the tab that shows UserCenterFragment and child 0 shows
        // HomeFragment; the idle after each click lets the fragment switch finish.
        tabHost.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleChild(tabs) instanceof UserCenterFragment);
        tabHost.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleChild(tabs) instanceof HomeFragment);
    }

    /**
     * Tabs live as child fragments of MainFragment. This returns the first non-null one that is
     * visible, or null when none is.
     */
    static Fragment visibleChild(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theSignCheckPromptShowsAndIsReported() {
        PrefernceUtils.putBoolean(19, true);
        launch();
        // Waits for the request the prompt reports, then checks it sent the app's channel.
        waitFor(() -> !server.received("second_hand").isEmpty());
        assertEquals(App.getChannel(), last("second_hand").get("channel"));
        boolean shown = false;
        // ShadowDialog keeps every dialog shown during the test, so this only needs some
        // SignPromptDialog that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof SignPromptDialog && dialog.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void thePermissionPromptAsksThenGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the permission grant that launch() gives, the newest dialog right after setup is
        // the permission prompt; its negative button is pressed.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the dialog waits for the user: the main screen opens only after the permission answer
        Intent asking = shadowOf(splash).getNextStartedActivity();
        // The first recorded start has no component, so it is not an explicit launch of a screen,
        // and nothing is queued after it.
        assertEquals(null, asking.getComponent());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        // A zero-filled int array means every permission was granted, since PERMISSION_GRANTED is
        // 0. Only after this answer does the splash ask for MainActivity.
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, asked, new int[asked.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceInTwoSecondsExits() {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = launch();
        // The first back press keeps the screen and shows the press-again toast; the second, made
        // right away and well inside two seconds, finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(App.getStr(R.string.press_again_exit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theServersSplashAdShowsOnTheNextStartAndSkipLeavesForTheTabs() {
        PrefernceUtils.putBoolean(19, true);
        // The reply asks for a skip button and a stay_time of 3. The test later idles 4 seconds
        // without MainActivity starting, then shows that only the skip click leads on.
        server.state().openScreenAd = stubs.server.Reply.obj("id", 7, "title", "开屏", "imageUrl", "/img/ad7.png",
                "wapUrl", "/page/ad7", "skip_btn", 1, "stay_time", 3);
        try {
            launch();
            // the first start caches the ad for the next one
            waitFor(() -> !TextUtils.isEmpty(PrefernceUtils.getString2(56)));
            // Counts are taken before the second splash, so the wait below needs requests sent by
            // that splash and not leftovers from the first start.
            int collected = server.received("ad_collect").size(), counted = server.received("v6/ad/census.json").size();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> server.received("ad_collect").size() > collected && server.received("v6/ad/census.json").size() > counted);
            assertEquals("show", last("ad_collect").get("ad_event"));
            assertEquals("7-1-0-0", last("v6/ad/census.json").get("data"));
            android.view.View skip = splash.findViewById(R.id.tv_skip_ad);
            assertEquals(android.view.View.VISIBLE, skip.getVisibility());
            // This also drains every start recorded so far, so the check after the skip click sees
            // only starts made after this point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(mainStarted());
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(mainStarted());
        } finally {
            // Runs even when an assertion fails, so the shared server state is left without an ad.
            server.state().openScreenAd = null;
        }
    }

    /** Whether a MainActivity start is among the launches asked for since the last look. */
    static boolean mainStarted() {
        boolean main = false;
        // Consumes every queued start, so a second call returns false unless new starts were
        // recorded. One matching explicit start anywhere in the queue is enough.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            main |= i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return main;
    }

    @Test
    public void theHomePopupShowsWhenTheServerHasOne() {
        redPacketTakenUser("13900000071");
        // pop_type 1 carries no update_time; the once-per-update case below uses pop_type 2 with
        // one.
        server.state().popup = stubs.server.Reply.obj("pop_type", 1, "title", "活动", "image", "/img/p1.png",
                "url", "/page/p1", "jump_type", 0);
        try {
            launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Looks for the popup by its view id, because other dialogs may also be showing.
            waitFor(() -> popupShowing() != null);
            popupShowing().findViewById(R.id.rl_container).performClick();
            // A click on the popup's container closes it, so no popup dialog is still showing.
            assertEquals(null, popupShowing());
            // a popup takes the review prompt's turn: the run count (unset) is left alone
            assertEquals(-1, PrefernceUtils.getInt(36));
        } finally {
            server.state().popup = null;
        }
    }

    @Test
    public void aPopupMeantOncePerUpdateShowsOnlyOnce() {
        redPacketTakenUser("13900000074");
        // Same popup as above, but with pop_type 2 and an update_time. After the first popup is
        // closed, a second fetch must build nothing.
        server.state().popup = stubs.server.Reply.obj("pop_type", 2, "title", "活动", "image", "/img/p1.png",
                "url", "/page/p1", "jump_type", 0, "update_time", "2026-12-01 10:00:00");
        try {
            MainActivity main = launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> popupShowing() != null);
            popupShowing().findViewById(R.id.rl_container).performClick();
            // the next fetch of the same popup builds none, so the listener hears of it
            boolean[] none = {false};
            // A one-element array lets the lambda set a result. The wait ends on either outcome,
            // and the assert below makes sure it was the listener and not a popup.
            CustomDialog.create(main).fetchHomePopup((dialog, extra) -> none[0] = true);
            waitFor(() -> none[0] || popupShowing() != null);
            assertEquals(null, popupShowing());
        } finally {
            server.state().popup = null;
        }
    }

    /** A logged-in user who has opened the novice red packet (else the red packet takes the popup's turn). */
    static stubs.server.User redPacketTakenUser(String mobile) {
        // Creates the server-side user with a password, marks its novice red packet as taken, then
        // logs in through the app and waits until App reports a login. Flag 19 is set so the later
        // launch goes straight to the tabs.
        stubs.server.User user = AccountTest.phoneUser(mobile, "secret7");
        user.marks.add("red:novice");
        AccountTest.phoneLogin(mobile, "secret7");
        waitFor(App::isLogin);
        PrefernceUtils.putBoolean(19, true);
        return user;
    }

    /**
     * A dialog counts as the popup when it is still showing and holds an R.id.iv_activity view;
     * the first match in shown order is returned.
     */
    static Dialog popupShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.iv_activity) != null) return dialog;
        }
        return null;
    }

    @Test
    public void withNoPopupAndThreeRunsCountedTheReviewPromptShows() {
        redPacketTakenUser("13900000072");
        // Puts the run count, preference 36, at 3 before launching; the logged-in user with the
        // red packet taken and no popup configured leaves the review prompt its turn.
        PrefernceUtils.putInt(36, 3);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for flag 37 before reading the latest dialog, which must carry the review text.
        waitFor(() -> PrefernceUtils.isFlagSet(37));
        android.app.AlertDialog review = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());
        assertEquals(App.getStr(R.string.review_app_info), shadowOf(review).getMessage().toString());
    }

    @Test
    public void theMessageBadgeFollowsTheUsersUnreadMessages() {
        stubs.server.User user = redPacketTakenUser("13900000073");
        server.state().messages.add(stubs.server.Reply.obj("id", 77, "uid", user.uid, "type", 3, "title", "通知",
                "note", "欢迎", "is_read", 0, "add_time", System.currentTimeMillis() / 1000));
        MainActivity main = launch();
        waitFor(() -> !server.received("user_message_status").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The badge is the third child of the third tab, the user-center tab; an alpha of 1 means
        // it is shown and 0 means it is hidden.
        android.view.View badge = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(2)).getChildAt(2);
        assertEquals(1f, badge.getAlpha(), 0.01f);
        // once read, the next user refresh hides it
        server.state().messages.get(server.state().messages.size() - 1).addProperty("is_read", 1);
        int asked = server.received("user_center_info").size();
        // The event asks the app to reload user data. The earlier count makes the wait need a new
        // user_center_info request as well as the hidden badge.
        com.lordenor.wxrd.provider.BusProvider.post(new com.lordenor.wxrd.event.InitUserDataEvent());
        waitFor(() -> server.received("user_center_info").size() > asked && badge.getAlpha() == 0f);
    }
}

package com.lordenor.wxrd;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.ui.HomeFragment;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.SplashGuideFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !TextUtils.isEmpty(PrefernceUtils.getString2(109)) && !TextUtils.isEmpty(App.getUid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void firstRunShowsTheGuideThenTheTabs() {
        MainActivity main = launch();
        // the start registered the device and stored the v6 device id
        assertTrue(server.state().users.containsKey(App.getUid()));
        assertEquals(PrefernceUtils.getString2(109), last("v6/count/start.json").get("device_id"));
        assertTrue(current(main) instanceof SplashGuideFragment);
        main.findViewById(R.id.tv_start_use).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent again = shadowOf(main).getNextStartedActivity();
        MainActivity second = again == null ? main : Robolectric.buildActivity(MainActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(second) instanceof MainFragment);
        assertTrue(PrefernceUtils.isFlagSet(19));
    }

    @Test
    public void laterRunsGoStraightToTheTabsAndTheTabsSwitch() {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = launch();
        Fragment tabs = current(main);
        assertTrue(tabs instanceof MainFragment);
        ViewGroup tabHost = main.findViewById(R.id.th_home_tab);
        tabHost.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleChild(tabs) instanceof UserCenterFragment);
        tabHost.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleChild(tabs) instanceof HomeFragment);
    }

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
        waitFor(() -> !server.received("second_hand").isEmpty());
        assertEquals(App.getChannel(), last("second_hand").get("channel"));
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof SignPromptDialog && dialog.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void thePermissionPromptAsksThenGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the dialog waits for the user: the main screen opens only after the permission answer
        Intent asking = shadowOf(splash).getNextStartedActivity();
        assertEquals(null, asking.getComponent());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, asked, new int[asked.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceInTwoSecondsExits() {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = launch();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(App.getStr(R.string.press_again_exit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

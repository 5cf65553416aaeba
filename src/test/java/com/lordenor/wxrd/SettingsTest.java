/*
 * Robolectric tests that drive the settings screens, the debug pages and their floating run-info
 * service, the in-app web pages' JavaScript handlers and the link-recommend screen, checking the
 * results against the test server inherited from ServerTestBase. Each test builds a MoreActivity
 * whose "class" extra names the fragment to host, taps views, then follows the recorded start
 * intent into the next screen through nextScreen or opened. State carries between steps through
 * the numeric-key preference store behind PrefernceUtils, App's login and debug state, the
 * server's recorded requests and its state, and Robolectric's shadows for toasts, dialogs and the
 * process. The main looper is idled explicitly after taps so posted work runs, and results that
 * arrive later are awaited with waitFor.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.service.FxService;
import com.lordenor.wxrd.ui.SettingFontFragment;
import com.lordenor.wxrd.ui.SettingFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
import com.lordenor.wxrd.ui.debug.DebugConfigFragment;
import com.lordenor.wxrd.ui.debug.DebugInfoFragment;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.debug.DebugOtherFragment;
import com.lordenor.wxrd.widget.OptionGroup;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the debug tools (J27), web pages with their JS handlers and recommending a link (J28). */
public class SettingsTest extends ServerTestBase {

    @After
    public void debugOff() {
        // Tapping dl_debug turns App's debug mode on in one test, so it is switched off after
        // every test and the next one starts with it off.
        App.setDebugMode(false);
    }

    /** The screen the last startActivity asked for, with its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        // A start can go through the activity or through the application context, so the
        // activity's shadow is checked first and the application's second.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If neither shadow recorded a start, intent is null here and the test fails with an
        // exception instead of an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent itself, so its extras such as "class" reach
        // the new activity; setup() takes it through to resumed.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Runs work the new screen posted while starting, before the caller looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Takes the first fragment of the support manager, the one MoreActivity hosts for its "class"
     * extra; with no fragment, get(0) throws.
     */
    static Fragment shown(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** The user centre's settings entry, as a user opens it. */
    static ActivityController<MoreActivity> openSettings() {
        // The settings entry is reached the way a user reaches it, from the user centre, and the
        // controller is returned so a test can pause, stop or destroy the screen to run its
        // leaving logic.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity centre = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        centre.findViewById(R.id.tv_user_setting).performClick();
        ActivityController<MoreActivity> settings = nextScreen(centre, MoreActivity.class);
        assertTrue(shown(settings.get()) instanceof SettingFragment);
        return settings;
    }

    /**
     * Reads a static field of MiPushClient by reflection; get(null) only works because the fields
     * read are static, which lets the test observe "appId" and "ALIASES" after the settings screen
     * leaves.
     */
    static Object miPush(String field) throws Exception {
        Field f = MiPushClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void settingsKeepThePushChoiceAndApplyItOnLeaving() throws Exception {
        // A string stored under key 109 before the screen opens; the final assertion expects this
        // same value among the push aliases.
        PrefernceUtils.putString2(109, "device-1");
        ActivityController<MoreActivity> c = openSettings();
        MoreActivity screen = c.get();
        // With nothing stored, the font row shows the first size label and the non-wifi row shows
        // entry 1 of setting_not_wifi.
        assertEquals("小", ((TextView) screen.findViewById(R.id.tv_setting_font)).getText().toString());
        assertEquals(App.getStringArray(R.array.setting_not_wifi)[1], ((TextView) screen.findViewById(R.id.tv_setting_not_wifi)).getText().toString());
        // the switch starts on: one tap turns it off and stores the choice
        screen.findViewById(R.id.rl_message_push).performClick();
        assertTrue(PrefernceUtils.isFlagSet(0));
        // A registration is made first so there is something for the leaving logic to undo; appId
        // being null after destroy shows it was undone.
        MiPushClient.registerPush(screen, "id", "key");
        c.pause().stop().destroy();
        assertNull(miPush("appId"));
        // switched on again, leaving registers the device under its id
        c = openSettings();
        // Flag 0 stays set across screens, so this single tap on a fresh settings screen turns the
        // switch back on and unsets it.
        c.get().findViewById(R.id.rl_message_push).performClick();
        assertTrue(PrefernceUtils.isFlagUnset(0));
        c.pause().stop().destroy();
        assertEquals("YOUR_MIPUSH_APP_ID", miPush("appId"));
        assertTrue(((Set<?>) miPush("ALIASES")).contains("device-1"));
        // the share switches keep their own flags
        c = openSettings();
        // A tap on the WeChat share row sets only flag 43; flag 39 staying unset shows the rows do
        // not share a flag.
        c.get().findViewById(R.id.rl_wx_share).performClick();
        assertTrue(PrefernceUtils.isFlagSet(43));
        assertFalse(PrefernceUtils.isFlagSet(39));
    }

    @Test
    public void theFontScreenStartsAtTheSizeSettingsShowAndStoresTheChoice() {
        ActivityController<MoreActivity> c = openSettings();
        c.get().findViewById(R.id.rl_setting_font).performClick();
        MoreActivity font = nextScreen(c.get(), MoreActivity.class).get();
        assertTrue(shown(font) instanceof SettingFontFragment);
        OptionGroup sizes = font.findViewById(R.id.og_font_size);
        // nothing chosen yet: the same option as the settings row ("小")
        assertTrue(sizes.getChildAt(0).isSelected());
        assertFalse(sizes.getChildAt(1).isSelected());
        // Picking option 2 stores its index, 2, under key 10 and resizes the preview text to 22,
        // checked with a 0.01 tolerance for float rounding.
        sizes.getChildAt(2).performClick();
        assertEquals(2, PrefernceUtils.getInt(10));
        assertTrue(sizes.getChildAt(2).isSelected());
        assertEquals(22f, ((TextView) font.findViewById(R.id.tv_content)).getTextSize(), 0.01f);
        // Pausing and resuming the settings screen makes it reread the size, so its row now shows
        // the label for option 2.
        c.pause().resume();
        assertEquals("大", ((TextView) c.get().findViewById(R.id.tv_setting_font)).getText().toString());
    }

    @Test
    public void theNonWifiChoiceIsStoredByItsIndex() {
        MoreActivity screen = openSettings().get();
        screen.findViewById(R.id.rl_setting_not_wifi).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // The checked row, 1, matches the default entry the settings row showed before anything
        // was stored.
        assertEquals(1, options.getCheckedItemPosition());
        // A row view is passed with its position and id; the idle lets the dialog's posted
        // handling run before the stored value, the dismissal and the row text are checked.
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PrefernceUtils.getInt(130));
        assertFalse(dialog.isShowing());
        assertEquals(App.getStringArray(R.array.setting_not_wifi)[0], ((TextView) screen.findViewById(R.id.tv_setting_not_wifi)).getText().toString());
    }

    @Test
    public void fiveQuickTapsOnThePushRowOpenTheDebugList() {
        MoreActivity screen = openSettings().get();
        // Four taps stay below the count of five, so no screen is started.
        for (int i = 0; i < 4; i++) screen.findViewById(R.id.rl_message_push).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // a pause longer than a second starts the count again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // These five taps inside the window reach the count and start the debug list, whose rows
        // equal the entries of debug_list.
        for (int i = 0; i < 5; i++) screen.findViewById(R.id.rl_message_push).performClick();
        MoreActivity debug = nextScreen(screen, MoreActivity.class).get();
        assertTrue(shown(debug) instanceof DebugListFragment);
        ListView list = debug.findViewById(R.id.list);
        assertEquals(App.getStringArray(R.array.debug_list).length, list.getAdapter().getCount());
        // each tap also toggled the switch: nine taps leave it off
        assertTrue(PrefernceUtils.isFlagSet(0));
    }

    /** The debug list's page at a position, opened as a tap on its row does. */
    static MoreActivity debugPage(int position) {
        // The list page is built directly, then the row is clicked as a tap does it; positions 1,
        // 2 and 3 lead to the info, config and other pages in the tests below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", DebugListFragment.class.getName());
        MoreActivity list = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The row view comes from the adapter because the ListView may have no laid-out children;
        // the position doubles as the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return nextScreen(list, MoreActivity.class).get();
    }

    @Test
    public void theServerOverrideIsStoredAndTheAppRestarts() throws Exception {
        // A logged-in user is needed so the test can show that switching servers ends the login.
        AccountTest.phoneUser("13600000001", "secret1");
        AccountTest.phoneLogin("13600000001", "secret1");
        waitFor(App::isLogin);
        MoreActivity config = debugPage(2);
        assertTrue(shown(config) instanceof DebugConfigFragment);
        EditText url = config.findViewById(R.id.et_server_url);
        // The address field is filled with the server currently in use.
        assertEquals(server.baseUrl(), url.getText().toString());
        // an empty address is refused: nothing stored, nothing restarts
        url.setText("");
        config.findViewById(R.id.btn_use).performClick();
        assertEquals(server.baseUrl(), PrefernceUtils.getString2(71));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(config).getNextStartedActivity());
        // Appending a slash gives an address that differs as text but still reaches the same test
        // server.
        String other = server.baseUrl() + "/";
        url.setText(other);
        File cached = new File(PreferenceManager.cacheDir, "old_server.json");
        PreferenceManager.cacheDir.mkdirs();
        // createNewFile returns true only when the file did not exist, so the cache file is known
        // to be fresh for this test.
        assertTrue(cached.createNewFile());
        config.findViewById(R.id.btn_use).performClick();
        // the process ends only once the old server's cache is gone
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()) && cached.exists());
        waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(cached.exists());
        assertEquals(other, PrefernceUtils.getString2(71));
        // Key 2 is cleared along with the login, while key 71 now holds the new address.
        assertNull(PrefernceUtils.getString2(2));
        assertFalse(App.isLogin());
        // the launcher is started and the process ends, so the app starts again against the new server
        Intent restart = shadowOf(config).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Resets the killed record so the next debug page and later tests do not see a killed
        // process.
        ShadowProcess.clearKilledProcesses();
        // the default button drops the override
        debugPage(2).findViewById(R.id.btn_default).performClick();
        assertNull(PrefernceUtils.getString2(71));
    }

    @Test
    public void theOtherPageMakesTheUserNewAndClearsTheUser() {
        stubs.server.User user = AccountTest.phoneUser("13600000002", "secret1");
        AccountTest.phoneLogin("13600000002", "secret1");
        waitFor(App::isLogin);
        MoreActivity other = debugPage(3);
        assertTrue(shown(other) instanceof DebugOtherFragment);
        other.findViewById(R.id.tv_new_user).performClick();
        // Asking for a new user shows up on the server as a "newbie_dot_cleared" mark on this
        // user, followed by the success toast.
        waitFor(() -> user.marks.contains("newbie_dot_cleared"));
        waitFor(() -> "处理为新用户成功".equals(ShadowToast.getTextOfLatestToast()));
        other.findViewById(R.id.logout_checkView).performClick();
        // The logout checkbox sets flag 129, the same flag the next test sets to make the settings
        // logout row appear.
        assertTrue(PrefernceUtils.isFlagSet(129));
        other.findViewById(R.id.tv_clear_user).performClick();
        // Clearing the user ends the login at once, without waiting for the server.
        assertFalse(App.isLogin());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutShowsOnlyWhenEnabledAndEndsTheSession() {
        AccountTest.phoneUser("13600000003", "secret1");
        AccountTest.phoneLogin("13600000003", "secret1");
        waitFor(App::isLogin);
        MoreActivity screen = openSettings().get();
        // Without flag 129 the logout row is hidden.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.tv_login_out).getVisibility());
        PrefernceUtils.putBoolean(129, true);
        // The row's visibility is decided when the screen is built, so a fresh settings screen is
        // opened after setting the flag.
        screen = openSettings().get();
        TextView logout = screen.findViewById(R.id.tv_login_out);
        assertEquals(android.view.View.VISIBLE, logout.getVisibility());
        // The request count is taken before the tap so only the logout request this tap causes is
        // awaited.
        int before = server.received("third_login_out").size();
        logout.performClick();
        assertFalse(App.isLogin());
        // The tap ends the login and finishes the screen right away; the server call follows
        // asynchronously.
        assertTrue(screen.isFinishing());
        waitFor(() -> server.received("third_login_out").size() > before);
    }

    @Test
    public void clearCacheAsksFirstAndTheOtherRowsDoTheirJobs() throws Exception {
        java.io.File cached = new java.io.File(com.solvatia.core.control.preference.preference.PreferenceManager.cacheDir, "old.html");
        cached.getParentFile().mkdirs();
        // Either outcome is accepted because the file may already exist from an earlier run.
        assertTrue(cached.createNewFile() || cached.exists());
        MoreActivity screen = openSettings().get();
        screen.findViewById(R.id.tv_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The file survives the tap because the clear only runs after the confirm dialog; its
        // button starts the deletion, which finishes later.
        assertTrue(cached.exists());
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.buttonflat).performClick();
        waitFor(() -> !cached.exists());
        // rate: no market on this device
        screen.findViewById(R.id.tv_rate).performClick();
        assertEquals(App.getStr(R.string.sorry_no_market), ShadowToast.getTextOfLatestToast());
        // update check: the update service answers that there is none
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.rl_setting_checknew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());
        // about and feedback open their pages
        screen.findViewById(R.id.rl_setting_item_aboutus).performClick();
        // opened returns the next start and consumes it, so each row's intent is checked in turn.
        Intent about = opened(screen);
        assertEquals(com.lordenor.wxrd.ui.WebViewFragment.class.getName(), about.getStringExtra("class"));
        assertTrue(about.getStringExtra("url").endsWith("/about/about.html"));
        screen.findViewById(R.id.tv_feedback).performClick();
        assertEquals(com.lordenor.wxrd.ui.FeedbackFragment.class.getName(), opened(screen).getStringExtra("class"));
    }

    @Test
    public void theRunInfoWindowListsTheAppsRequests() throws Exception {
        // the window reads this process's CPU time from /proc: the host's pid stands for the app's
        ShadowProcess.setPid(Integer.parseInt(new java.io.File("/proc/self").getCanonicalFile().getName()));
        MoreActivity info = debugPage(1);
        assertTrue(shown(info) instanceof DebugInfoFragment);
        info.findViewById(R.id.dl_debug).performClick();
        assertTrue(App.isDebug());
        assertTrue(PrefernceUtils.isFlagSet(55));
        info.findViewById(R.id.dl_run_info).performClick();
        // Robolectric records started services without running them, so the service is built here
        // from the recorded intent.
        Intent start = shadowOf(info).getNextStartedService();
        assertEquals(FxService.class.getName(), start.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<FxService> service = Robolectric.buildService(FxService.class, start).create();
        FxService window = service.get();
        // The floating view is a private field, read by reflection because the service exposes no
        // getter.
        Field floatField = FxService.class.getDeclaredField("floatView");
        floatField.setAccessible(true);
        android.view.View floatView = (android.view.View) floatField.get(window);
        ListView requests = floatView.findViewById(R.id.lv_list);
        assertEquals(server.baseUrl(), ((TextView) floatView.findViewById(R.id.tv_request_server)).getText().toString());
        // A request with null arguments is enough to make the window add a row; its status stays
        // -1 until the request finishes.
        HttpManager.requestWithParams(null, "third_login_out", (HttpManager.ResponseParamsListener) null);
        waitFor(() -> requests.getAdapter().getCount() == 1);
        NetInfo row = (NetInfo) requests.getAdapter().getItem(0);
        assertEquals("third_login_out", row.action);
        waitFor(() -> row.status != -1);
        // Once finished, the same row is updated instead of a second row being added.
        assertEquals(1, requests.getAdapter().getCount());
        // the finished request is recorded too
        waitFor(() -> {
            // The finished request is also written to the net table through the content resolver;
            // the cursor is closed on every poll.
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbTable.URI_NET, null, "action=?", new String[]{"third_login_out"}, null);
            int n = c.getCount();
            c.close();
            return n == 1;
        });
        // a tap on the collapsed window opens its sheet: the window grows to show the list
        int collapsed = floatView.getLayoutParams().width;
        floatView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatView.getLayoutParams().width > collapsed);
        // unchecking stops the window
        info.findViewById(R.id.dl_run_info).performClick();
        assertEquals(FxService.class.getName(), shadowOf(info).getNextStoppedService().getComponent().getClassName());
        // The service was built by hand here, so it is destroyed by hand as well.
        service.destroy();
    }

    @Test
    public void theRunInfoWindowShowsTheBytesMovedAsTheyAre() throws Exception {
        // The host's pid is used again so the service can read this process's CPU time from /proc.
        ShadowProcess.setPid(Integer.parseInt(new java.io.File("/proc/self").getCanonicalFile().getName()));
        org.robolectric.shadows.ShadowTrafficStats.setTotalRxBytes(1000);
        // Built without an intent, since only the traffic display is tested.
        org.robolectric.android.controller.ServiceController<FxService> service = Robolectric.buildService(FxService.class).create();
        Field floatField = FxService.class.getDeclaredField("floatView");
        floatField.setAccessible(true);
        android.view.View floatView = (android.view.View) floatField.get(service.get());
        // a tick reads the device's totals, and 300 ms later the window shows what moved since
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle ran a tick that read a received total of 1000; raising it to 3048 means
        // the next tick, 300 ms on, sees 3048 minus 1000, which is 2048 bytes received and 0 sent.
        org.robolectric.shadows.ShadowTrafficStats.setTotalRxBytes(3048);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The expected text is built with the same net_info string and file-size formatter, so it
        // matches whatever units the formatter picks for 2048 and 0.
        assertEquals(App.getStr(R.string.net_info, android.text.format.Formatter.formatFileSize(app, 2048), android.text.format.Formatter.formatFileSize(app, 0)),
                ((TextView) floatView.findViewById(R.id.tv_net)).getText().toString());
        service.destroy();
    }

    // ---- J28: web pages and their JS handlers, recommending a link ----

    /** A page's JS calls a Java handler through the bridge the page sees. */
    static void callFromPage(android.webkit.WebView web, String handler, String data) throws Exception {
        // The bridge object is found under the name the page's JavaScript uses and its send method
        // is called by reflection with the handler name, its data and an empty third argument.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets the call go through even if the bridge's class is not public.
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clipboard() {
        // String.valueOf turns an empty clipboard into the text "null" instead of throwing.
        return String.valueOf(((android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText());
    }

    /** The user centre's income page, opened as a logged-in user taps it. */
    static MoreActivity incomePage(String mobile) {
        // The page needs a logged-in user, so one is created and logged in and the login is
        // awaited before the user centre opens.
        AccountTest.phoneUser(mobile, "secret1");
        AccountTest.phoneLogin(mobile, "secret1");
        waitFor(App::isLogin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity centre = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        centre.findViewById(R.id.tw_user_income).performClick();
        MoreActivity page = nextScreen(centre, MoreActivity.class).get();
        assertTrue(shown(page) instanceof com.lordenor.wxrd.ui.WebViewFragment);
        return page;
    }

    static Intent opened(Activity from) {
        // Like nextScreen but builds nothing and returns null when no start was recorded, which
        // lets a test show that a handler opened nothing.
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aWebPageSharesThroughItsHandlerAndTheServerCountsTheShare() throws Exception {
        MoreActivity page = incomePage("13600000011");
        android.webkit.WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/user/income"));
        com.google.gson.JsonObject article = server.state().articles.get(0);
        String id = article.get("id").getAsString();
        // The share count is read as 0 when the article has none yet, so the wait below can expect
        // exactly one more.
        int shares = article.has("share_num") ? article.get("share_num").getAsInt() : 0;
        callFromPage(web, "shareWxhy", "{\"id\":\"" + id + "\",\"title\":\"好文\",\"url\":\"" + server.baseUrl() + "/page/article/" + id + ".html\",\"from\":3}");
        waitFor(() -> !server.received("share_article_v4").isEmpty() && article.get("share_num").getAsInt() == shares + 1);
        assertEquals(id, last("share_article_v4").get("article_id"));
        assertEquals("2", last("share_article_v4").get("platform"));
        // The "from" value 3 in the page's data arrives as the request's type.
        assertEquals("3", last("share_article_v4").get("type"));
    }

    @Test
    public void pageHandlersOpenTheAppsScreens() throws Exception {
        MoreActivity page = incomePage("13600000012");
        android.webkit.WebView web = page.findViewById(R.id.webview);
        callFromPage(web, "copyText", "WX-8888");
        assertEquals("WX-8888", clipboard());
        // a source link opens in the plain web page; anything but http(s) is ignored
        callFromPage(web, "openSourceUrl", "{\"url\":\"" + server.baseUrl() + "/page/src.html\"}");
        // Each opened call consumes one recorded start, so every handler's screen is checked in
        // the order it was opened.
        Intent source = opened(page);
        assertEquals(com.lordenor.wxrd.ui.WebAdFragment.class.getName(), source.getStringExtra("class"));
        assertEquals(server.baseUrl() + "/page/src.html", source.getStringExtra("url"));
        // A non-http address opens nothing, so the next recorded start is null.
        callFromPage(web, "openSourceUrl", "{\"url\":\"ftp://files/src\"}");
        assertNull(opened(page));
        callFromPage(web, "openTask", "");
        assertEquals(com.lordenor.wxrd.ui.NewSignFragment.class.getName(), opened(page).getStringExtra("class"));
        callFromPage(web, "openRecord", "");
        assertEquals("兑换记录", opened(page).getStringExtra("title"));
        callFromPage(web, "JumpGoodsDetail", "{\"goods_id\":\"7\"}");
        assertTrue(opened(page).getStringExtra("url").endsWith("goods_id=7"));
        callFromPage(web, "bindAddress", "");
        assertEquals(com.lordenor.wxrd.ui.AddAddressFragment.class.getName(), opened(page).getStringExtra("class"));
        callFromPage(web, "bindPhoneNumber", "");
        assertEquals(com.lordenor.wxrd.activity.UserInfoActivity.class.getName(), opened(page).getComponent().getClassName());
        callFromPage(web, "jumpInvite", "");
        Intent invite = opened(page);
        assertEquals("邀请好友", invite.getStringExtra("title"));
        assertTrue(invite.getStringExtra("url").contains("/user/invite"));
        // the page's own "listener" object copies a WeChat id
        Object listener = shadowOf(web).getJavascriptInterface("listener");
        listener.getClass().getMethod("toWx", String.class).invoke(listener, "gzh-001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gzh-001", clipboard());
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
        callFromPage(web, "jumpUpper", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagesDownloadButtonDownloadsTheAppAndReportsTheClick() throws Exception {
        MoreActivity page = incomePage("13600000013");
        android.webkit.WebView web = page.findViewById(R.id.webview);
        // The report count is taken first so the click report this download causes can be awaited.
        int reports = server.received("ad_collect").size();
        // The size query asks the test server for a file of that size.
        String apk = server.baseUrl() + "/file/page.apk?size=1000";
        callFromPage(web, "downloadApp", "{\"id\":31,\"title\":\"页面应用\",\"url\":\"" + apk + "\",\"pkg\":\"com.example.page\"}");
        // on mobile data the user is asked first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download service is started through the application context, so that shadow is read.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.lordenor.wxrd.download.DownSerivce.class.getName(), start.getComponent().getClassName());
        waitFor(() -> server.received("ad_collect").size() > reports);
        // The report's position carries the id given in the page's data.
        assertEquals("31", last("ad_collect").get("position"));
        // an entry without a link downloads nothing
        callFromPage(web, "downloadApp", "{\"id\":32}");
        // With no url in the data, no service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void webActivityAndTheAdPageOpenLinksAndShare() throws Exception {
        // The user is created but not logged in; the learning page opens either way.
        AccountTest.phoneUser("13600000014", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity centre = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        centre.findViewById(R.id.tw_user_interest).performClick();
        com.lordenor.wxrd.activity.WebActivity learn = nextScreen(centre, com.lordenor.wxrd.activity.WebActivity.class).get();
        assertEquals("新手学堂", ((TextView) learn.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is found as the first child of nonVideoLayout instead of by an id.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) learn.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/user/guide"));
        callFromPage(web, "copyText", "learn-1");
        assertEquals("learn-1", clipboard());
        // A source link from this page opens a MoreActivity hosting WebAdFragment, which loads
        // exactly that address.
        callFromPage(web, "openSourceUrl", "{\"url\":\"" + server.baseUrl() + "/page/ad.html\"}");
        MoreActivity ad = nextScreen(learn, MoreActivity.class).get();
        assertTrue(shown(ad) instanceof com.lordenor.wxrd.ui.WebAdFragment);
        android.webkit.WebView adWeb = ad.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/page/ad.html", shadowOf(adWeb).getLastLoadedUrl());
        // the ad page shares its link through the share sheet
        ad.findViewById(R.id.menu_share).performClick();
        Intent share = opened(ad);
        assertEquals(com.lordenor.wxrd.ui.ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share sheet receives the ad page's address inside the ShareInfo parcelable.
        assertEquals(server.baseUrl() + "/page/ad.html", ((com.lordenor.wxrd.share.ShareInfo) share.getParcelableExtra("share_info")).url);
    }

    /** The user centre's recommend entry, then a link typed and submitted. */
    static com.lordenor.wxrd.activity.RecommendArticleActivity recommend(String link) {
        // Opens the recommend screen from the user centre, types the link and submits; the screen
        // is returned at once so the test awaits the result itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity centre = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        centre.findViewById(R.id.tw_recommend).performClick();
        com.lordenor.wxrd.activity.RecommendArticleActivity screen = nextScreen(centre, com.lordenor.wxrd.activity.RecommendArticleActivity.class).get();
        ((EditText) screen.findViewById(R.id.input_article_url)).setText(link);
        screen.findViewById(R.id.menu_submit).performClick();
        return screen;
    }

    @Test
    public void aRecommendedLinkReachesTheServer() {
        AccountTest.phoneUser("13600000015", "secret1");
        int before = server.state().suggestions.size();
        com.lordenor.wxrd.activity.RecommendArticleActivity screen = recommend("好文 https://mp.example/s/abc");
        // A successful submit finishes the screen, so finishing marks the end of the request.
        waitFor(screen::isFinishing);
        assertEquals(before + 1, server.state().suggestions.size());
        // The text is sent as typed, words before the link included.
        assertEquals("好文 https://mp.example/s/abc", last("recommend_article").get("url"));
        assertEquals("推荐成功，审核通过后会有奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrMalformedLinkIsRefused() {
        AccountTest.phoneUser("13600000016", "secret1");
        int before = server.state().suggestions.size();
        // Both inputs still reach the server, as the growing request count shows, and the refusal
        // comes back as the post_fail toast.
        for (String link : new String[]{"", "not a link"}) {
            int sent = server.received("recommend_article").size();
            com.lordenor.wxrd.activity.RecommendArticleActivity screen = recommend(link);
            waitFor(() -> server.received("recommend_article").size() > sent
                    && App.getStr(R.string.post_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
            // Clears the toast so the next input's wait cannot match the previous one's toast.
            ShadowToast.reset();
        }
        // Neither refused input added a suggestion to the server's state.
        assertEquals(before, server.state().suggestions.size());
    }
}

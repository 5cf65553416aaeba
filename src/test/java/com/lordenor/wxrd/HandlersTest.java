/*
 * Tests handlers the app wires together: the push broadcast that opens an article page, exception
 * recording through RecordManager, the DbHelper config store, promoted-app downloads through
 * DownSerivce with their notification and install reward, offline caching through
 * OfflineDownloadService, and the invite link read at first launch. Most tests set preference 19
 * and start through StartTest.launch. They idle Robolectric's main looper for posted work and poll
 * background work with waitFor. Server-side effects are read through server.state() and
 * last(name).
 */
package com.lordenor.wxrd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fm.openinstall.OpenInstall;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.OfflineDownloadListBean;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.service.OfflineDownloadService;
import com.lordenor.wxrd.service.OfflineRateManager;
import com.lordenor.wxrd.ui.OfflinedownloadFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handlers the program joins: push relay, local data and records, app download. */
public class HandlersTest extends ServerTestBase {

    @Test
    public void aPushedArticleOpensInTheDetailPage() {
        // Preference 19 is written before launch, as every launching test in this class does.
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        // Uses the id of the second stub article, both in the push payload and in the page URL.
        String id = server.state().articles.get(1).get("id").getAsString();
        String url = server.baseUrl() + "/page/article/" + id + ".html";
        // Push type 0 carries a JSON payload with id, title, url and oid. The receiver is expected
        // to turn this into a detail-page start.
        Intent push = new Intent("com.quavanor.wxkd.push").putExtra("push_type", 0)
                .putExtra("push_content", "{\"id\":\"" + id + "\",\"title\":\"推送\",\"url\":\"" + url + "\",\"oid\":9}");
        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast is handled on the main looper, so it was idled before reading the started
        // activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        // oid 9 from the payload arrives as the long extra webview_oid, and form arrives as 11.
        assertEquals(9L, opened.getLongExtra("webview_oid", 0));
        assertEquals(11, opened.getIntExtra("form", 0));
        // the page asks the server for the pushed article and shows it
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // Waits until an article_data request names the pushed id, because earlier requests may
        // exist.
        waitFor(() -> !server.received("article_data").isEmpty() && id.equals(last("article_data").get("article_id")));
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.bwv_article_detail)).getLastLoadedUrl());
        // another push type opens nothing
        main.sendBroadcast(new Intent("com.quavanor.wxkd.push").putExtra("push_type", 1).putExtra("push_content", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity start since the type 1 push and checks that none of them is the
        // detail page.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void exceptionsAreRecordedOnlyWhileRecordingIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        RecordManager records = RecordManager.getInstance();
        // Recording is on at first, so this exception is stored.
        records.recordException(context, 3, new IllegalStateException("first"));
        records.setEnabled(false);
        // This one is dropped while recording is off.
        records.recordException(context, 3, new IllegalStateException("second"));
        // Recording is switched back on so the instance from getInstance is left as it was found.
        records.setEnabled(true);
        Cursor c = context.getContentResolver().query(DbTable.URI_EXCEPTION, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The title is the exception's toString, the class name followed by the message.
        assertEquals("java.lang.IllegalStateException: first", c.getString(c.getColumnIndex("title")));
        // The info column holds a trace that names the calling test class.
        assertTrue(c.getString(c.getColumnIndex("info")).contains("HandlersTest"));
        c.close();
    }

    @Test
    public void configKeepsTheLastValueAndCanBeRemoved() {
        // saving and removing run in the background
        DbHelper.saveConfig("k", "1");
        // queryConfig gives an Observable, read here with toBlocking. Saving runs in the
        // background, so the read is polled.
        waitFor(() -> "1".equals(DbHelper.queryConfig("k").toBlocking().first()));
        DbHelper.saveConfig("k", "2");
        // A second save under the same key replaces "1" with "2".
        waitFor(() -> "2".equals(DbHelper.queryConfig("k").toBlocking().first()));
        DbHelper.removeConfig("k");
        // After removal the first emitted value is null.
        waitFor(() -> DbHelper.queryConfig("k").toBlocking().first() == null);
    }

    @Test
    public void aPromotedAppDownloadsWithAProgressNotification() throws Exception {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        // Id 42 is also the notification id checked below. The size query tells the stub how many
        // bytes to serve, so 20000 is the expected file length.
        SpreadApp app = new SpreadApp(42, "小应用", "", null, null, server.baseUrl() + "/file/small.apk?size=20000", "com.example.small", 0, 0);
        File apk = DownManager.getApkFile(app.url);
        // Deleting both the finished and the partial file makes the download start from zero.
        apk.delete();
        DownManager.getTempFile(app.url).delete();
        // on mobile data the user is asked first
        DownManager.checkAndDownload(main, app);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts DownSerivce. The shadow only records that start intent, so
        // the service is run by hand below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownSerivce.class.getName(), start.getComponent().getClassName());
        // a page that follows the download (as WebActivity does) reads the notification it shows
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                main.getSystemService(Context.NOTIFICATION_SERVICE));
        AtomicInteger shownMax = new AtomicInteger();
        AtomicBoolean finished = new AtomicBoolean();
        java.util.concurrent.atomic.AtomicReference<String> channel = new java.util.concurrent.atomic.AtomicReference<>();
        // The listener is posted on the sticky bus under the download URL before the service runs.
        // On every progress call it reads notification 42 and keeps the largest progress maximum
        // and the channel id.
        RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(app.url, new OkDownloadEnqueueListenerAdapter() {
            @Override
            public void onProgress(int progress, long downloadedSize, long totalSize) {
                Notification n = notifications.getNotification(42);
                if (n != null) shownMax.set(Math.max(shownMax.get(), n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)));
                if (n != null) channel.set(n.getChannelId());
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        }));
        // handleIntent runs the download with the start intent captured above.
        Robolectric.buildIntentService(DownSerivce.class, start).create().handleIntent();
        waitFor(finished::get);
        // The notification's progress maximum equals the served size of 20000 bytes.
        assertEquals(20000, shownMax.get());
        // Android 8 and later show a notification only on a channel the app made
        assertTrue(((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel.get()) != null);
        assertEquals(20000, apk.length());
        // When the download finishes, the notification is removed and the partial file is gone.
        assertNull(notifications.getNotification(42));
        assertFalse(DownManager.getTempFile(app.url).exists());
        // the installer opens and the package is remembered
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent points at the finished apk.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // The package name waits under preference 53 until the install is reported.
        assertEquals("com.example.small", PrefernceUtils.getString2(53));
        // the app wall reports the install once, and the server pays for it
        stubs.server.User user = server.state().users.get(App.getUid());
        int gold = user.score;
        // Opening the app wall sends the report.
        Robolectric.buildActivity(MoreActivity.class, new Intent(main, MoreActivity.class)
                .putExtra("class", com.lordenor.wxrd.ui.AppWallFragment.class.getName())).setup();
        // Preference 53 is emptied once the report went out, so the install is reported only once.
        waitFor(() -> "".equals(PrefernceUtils.getString2(53)) || PrefernceUtils.getString2(53) == null);
        assertEquals("42", last("down_app_complete").get("app_id"));
        // The server paid 30 gold, and the toast shows the same amount.
        assertEquals(gold + 30, user.score);
        assertEquals(App.getStr(R.string.app_install_cold_value, 30), ShadowToast.getTextOfLatestToast());
    }

    /** The device on Wi-Fi, as the offline download needs. */
    static void onWifi() {
        // Registers a connected Wi-Fi NetworkInfo with the shadow ConnectivityManager, so
        // connectivity checks see Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void offlineDownloadCachesThePickedPeriodsArticlesForReading() {
        // Wi-Fi skips the consent dialog the next test meets.
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", OfflinedownloadFragment.class.getName());
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        ListView periods = screen.findViewById(R.id.mListview);
        // The screen lists three periods; tapping the row at position 2 picks it.
        assertEquals(3, periods.getAdapter().getCount());
        periods.getAdapter().getView(2, null, periods).performClick();
        screen.findViewById(R.id.download).performClick();
        // The download button finishes the screen with result code 100 and the picked list as
        // extra.
        assertEquals(100, shadowOf(screen).getResultCode());
        ArrayList<OfflineDownloadListBean> picked =
                shadowOf(screen).getResultIntent().getParcelableArrayListExtra("OfflineDownloadList");
        assertEquals("2", picked.get(0).catId);
        // the caller hands the pick to the service, which reports its progress
        AtomicInteger cached = new AtomicInteger();
        AtomicBoolean done = new AtomicBoolean();
        // The rate manager is shared through getInstance, so the listener is cleared at the end of
        // the test.
        OfflineRateManager.getInstance().setOfflineListener(new OfflineRateManager.OfflineListener() {
            @Override
            public void onComplate() {
                done.set(true);
            }

            @Override
            public void onCache(int position, String catName) {
                cached.incrementAndGet();
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OfflineDownloadService.class)
                .putParcelableArrayListExtra("OfflineDownloadList", picked);
        // startCommand with flags 0 and start id 1 starts the caching; completion is reported
        // through onComplate.
        Robolectric.buildService(OfflineDownloadService.class, start).create().startCommand(0, 1);
        waitFor(done::get);
        // The request asks for the picked category with 30 articles per page.
        assertEquals("2", last("offline_data").get("catid"));
        assertEquals("30", last("offline_data").get("page_size"));
        // Cached rows are those whose column a holds the picked category id.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyTable.URI_HOTSPOT,
                new String[]{"title", "content", "isoffline"}, "a=?", new String[]{"2"}, null);
        assertTrue(c.getCount() > 0);
        // onCache is called once for each cached row.
        assertEquals(c.getCount(), cached.get());
        while (c.moveToNext()) {
            // Every cached row is marked with isoffline 1, and its content column holds a file
            // path.
            assertEquals(1, c.getInt(2));
            File page = new File(c.getString(1));
            assertTrue(page.exists());
            // The saved page must be longer than its title, so more than the title was written.
            assertTrue(page.length() > c.getString(0).length());
        }
        c.close();
        OfflineRateManager.getInstance().setOfflineListener(null);
    }

    @Test
    public void offlineDownloadAsksForAPeriodAndOffWifiForConsent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", OfflinedownloadFragment.class.getName());
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        // on mobile data the user confirms first; with nothing picked the screen stays with a hint
        screen.findViewById(R.id.download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's second child view is clicked to go on.
        root.getChildAt(1).performClick();
        assertEquals(App.getStr(R.string.pls_select_time_to_download_article), ShadowToast.getTextOfLatestToast());
        // With no period picked, the screen shows the hint and stays open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back).performClick();
        // The back button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInviteLinkLeftByTheDownloadPageBindsTheInviterAtLogin() {
        // The inviter exists on the server with an invite code.
        stubs.server.User inviter = AccountTest.phoneUser("13500000001", "secret1");
        inviter.installationId = "the inviter's phone";
        // a new device: the download page left the inviter's tracked link on the clipboard
        PrefernceUtils.clearAll();
        App.clearUserInfo();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://app.openlink.cc/d/wxkd?invite_code=" + inviter.inviteCode + "&channel=c9"));
        // OpenInstall is cleared and initialized again so it reads the clipboard as a first
        // install.
        OpenInstall.clear();
        OpenInstall.init(RuntimeEnvironment.getApplication());
        // Preference 71 is written after clearAll, which wiped it, and holds the stub server's
        // base URL.
        PrefernceUtils.putString2(71, server.baseUrl());
        PrefernceUtils.putBoolean(19, true);
        StartTest.launch();
        // Launch stores the install data as JSON under preference 135, including the invite code
        // from the link.
        assertEquals(inviter.inviteCode, JsonUtils.toMap(PrefernceUtils.getString2(135)).get("invite_code"));
        // install data is given once
        assertFalse(OpenInstall.isFirstInstall());
        stubs.server.User user = AccountTest.phoneUser("13500000002", "secret1");
        AccountTest.phoneLogin("13500000002", "secret1");
        waitFor(App::isLogin);
        // Login binds the inviter, and the server records the binding on both users.
        waitFor(() -> inviter.inviteCode.equals(user.invitedBy));
        // The bind request carries the inviter's code.
        assertEquals(inviter.inviteCode, last("v6/user/invite_put.json").get("code"));
        assertTrue(inviter.invitees.contains(user.uid));
        // bound: the pending invite is dropped
        waitFor(() -> "".equals(PrefernceUtils.getString2(135)));
    }
}

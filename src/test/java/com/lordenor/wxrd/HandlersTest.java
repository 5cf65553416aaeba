package com.lordenor.wxrd;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.util.RxStickyBus;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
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
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        String url = server.baseUrl() + "/page/article/77.html";
        Intent push = new Intent("com.quavanor.wxkd.push").putExtra("push_type", 0)
                .putExtra("push_content", "{\"id\":\"77\",\"title\":\"推送\",\"url\":\"" + url + "\",\"oid\":9}");
        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        assertEquals(9L, opened.getLongExtra("webview_oid", 0));
        assertEquals(11, opened.getIntExtra("form", 0));
        // another push type opens nothing
        main.sendBroadcast(new Intent("com.quavanor.wxkd.push").putExtra("push_type", 1).putExtra("push_content", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void exceptionsAreRecordedOnlyWhileRecordingIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        RecordManager records = RecordManager.getInstance();
        records.recordException(context, 3, new IllegalStateException("first"));
        records.setEnabled(false);
        records.recordException(context, 3, new IllegalStateException("second"));
        records.setEnabled(true);
        Cursor c = context.getContentResolver().query(DbTable.URI_EXCEPTION, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("java.lang.IllegalStateException: first", c.getString(c.getColumnIndex("title")));
        assertTrue(c.getString(c.getColumnIndex("info")).contains("HandlersTest"));
        c.close();
    }

    @Test
    public void configKeepsTheLastValueAndCanBeRemoved() {
        DbHelper.saveConfig("k", "1");
        DbHelper.saveConfig("k", "2");
        assertEquals("2", DbHelper.queryConfig("k").toBlocking().first());
        DbHelper.removeConfig("k");
        assertNull(DbHelper.queryConfig("k").toBlocking().first());
    }

    @Test
    public void aPromotedAppDownloadsWithAProgressNotification() throws Exception {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        SpreadApp app = new SpreadApp(42, "小应用", "", null, null, server.baseUrl() + "/file/small.apk?size=20000", "com.example.small", 0, 0);
        File apk = DownManager.getApkFile(app.url);
        apk.delete();
        DownManager.getTempFile(app.url).delete();
        // on mobile data the user is asked first
        DownManager.checkAndDownload(main, app);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownSerivce.class.getName(), start.getComponent().getClassName());
        // a page that follows the download (as WebActivity does) reads the notification it shows
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                main.getSystemService(Context.NOTIFICATION_SERVICE));
        AtomicInteger shownMax = new AtomicInteger();
        AtomicBoolean finished = new AtomicBoolean();
        RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(app.url, new OkDownloadEnqueueListenerAdapter() {
            @Override
            public void onProgress(int progress, long downloadedSize, long totalSize) {
                Notification n = notifications.getNotification(42);
                if (n != null) shownMax.set(Math.max(shownMax.get(), n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)));
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        }));
        Robolectric.buildIntentService(DownSerivce.class, start).create().handleIntent();
        waitFor(finished::get);
        assertEquals(20000, shownMax.get());
        assertEquals(20000, apk.length());
        assertNull(notifications.getNotification(42));
        assertFalse(DownManager.getTempFile(app.url).exists());
        // the installer opens and the package is remembered
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.small", PrefernceUtils.getString2(53));
        assertEquals("42", DbHelper.queryConfig(String.valueOf("com.example.small".hashCode())).toBlocking().first());
    }
}

/*
 * Records exceptions and events as rows through the content resolver, using one shared instance.
 * recordException turns a throwable into its text and stack trace plus app version, device model,
 * OS release and timestamp, and stores the row on the caller's thread. recordEvent hands its work
 * to RunUtils.runAsync, which calls saveEvent. Both paths return early while the enabled flag is
 * off, and both end in save, which inserts the model's ContentValues at a DbTable URI through
 * RecordDb.insert3.
 */
package com.lordenor.wxrd.record;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.db.RecordDb;
import com.lordenor.wxrd.record.listener.DbInterface;
import com.lordenor.wxrd.record.model.EventInfo;
import com.lordenor.wxrd.record.model.ExceptionInfo;
import com.lordenor.wxrd.util.RunUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();
    /**
     * Starts true; when false, recordException and saveEvent return without writing anything.
     */
    private boolean enabled = true;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void recordException(final Context context, final int exceptionType, final Throwable throwable) {
        if (!getInstance().isEnabled()) return;
        if (throwable != null) {
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            // Writes the full trace into the StringWriter; throwable.toString() separately becomes
            // the title, the class name followed by the message when there is one.
            throwable.printStackTrace(printWriter);
            // Null when the package lookup fails; the row is still saved with a null version.
            final String ver = getAppVersion(context);
            final ExceptionInfo exceptionInfo = new ExceptionInfo(exceptionType, throwable.toString(), writer.toString(), ver, Build.MODEL, Build.VERSION.RELEASE, java.lang.System.currentTimeMillis());
            getInstance().save(context, DbTable.URI_EXCEPTION, exceptionInfo);
        }
    }

    public void recordEvent(final Context context, final int eventType, final String eventId, final String info, final String remark) {
        // The enabled flag and the eventId check live inside saveEvent, so they apply when the
        // queued work runs, not at this call.
        RunUtils.runAsync(() -> RecordManager.saveEvent(eventId, eventType, info, remark, context));
    }

    static void saveEvent(String eventId, final int eventType, final String info, final String remark, final Context context) {
        if (!getInstance().isEnabled()) return;
        // A null or empty eventId drops the event without any error.
        if (!TextUtils.isEmpty(eventId)) {
            final EventInfo eventInfo = new EventInfo(App.getOpenId(), java.lang.System.currentTimeMillis(), eventType, eventId, info, remark);
            getInstance().save(context, DbTable.URI_EVENT, eventInfo);
        }
    }

    public void recordEvent(final Context context, final int eventType, final String eventId, final String info) {
        // Passes null for info and forwards this method's info argument into the remark position.
        recordEvent(context, eventType, eventId, null, info);
    }

    /**
     * Returns the running package's versionName, or null when the lookup throws, after printing
     * the trace.
     */
    public String getAppVersion(final Context context) {
        String ver = null;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = info.versionName;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Any DbInterface model fits because insert3 only needs its toContentValues; a null context
     * makes the insert a no-op.
     */
    public <T extends DbInterface<T>> void save(Context context, final Uri uri, final T info) {
        RecordDb.insert3(context, info, uri);
    }
}

/*
 * Drives one app's download from start to install and mirrors it in a status-bar notification
 * keyed by the app's id. dispatchDownload is the entry point: it installs an APK already on disk,
 * or, depending on the restart flag and the current request status, enqueues or pauses the
 * transfer through OkDownloadManager. enqueueDownload builds the request and an adapter whose
 * callbacks update the shared DownInfo, forward to the listener that DownSerivce holds for the
 * app, refresh the notification and, on finish, rename the temp file and launch the installer.
 * Network events from the bus pause or re-enqueue the task, and release clears the notification
 * and state once the owner is done.
 */
package com.lordenor.wxrd.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.receive.NetStatusReceiver;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.text.NumberFormat;

/**
 * 下载任务管理者
 *
 */
public class DownTaskHolder {

    /**
     * Lets the owner learn that this holder's task has ended: the APK already existed, a restart
     * request paused the task, or the download finished.
     */
    public interface LifeCallBack {
        void onComplete();
    }

    final LifeCallBack callBack;
    /**
     * Shared between dispatchDownload, the adapter callbacks and onNetEvent; created on the first
     * enqueue with that enqueue's request and adapter, which every later pause call uses, while
     * onProgress keeps its sizes current for the paused-notification text.
     */
    DownInfo downInfo;
    NotificationManager notificationManager;
    private boolean initialized = false;
    private OkDownloadManager downloadManager;
    private NotificationCompat.Builder notificationBuilder;
    private SpreadApp spreadApp;
    final Context context;
    /**
     * Request code for the next PendingIntent, incremented on every createActionIntent call so no
     * two intents built by this holder share a code.
     */
    private int nextRequestCode;
    /**
     * Set in dispatchDownload from the request status and read in onNetEvent, so a reconnect does
     * not resume a download the user paused.
     */
    private boolean pausedByUser;

    /**
     * Registers with the event bus first so onNetEvent receives network changes while the holder
     * lives; one builder is reused for every notification update of this app.
     */
    public DownTaskHolder(Context context, NotificationManager notificationManager, OkDownloadManager downloadManager, SpreadApp spreadApp, LifeCallBack callBack) {
        BusProvider.register(this);
        this.context = context;
        this.notificationManager = notificationManager;
        this.downloadManager = downloadManager;
        this.spreadApp = spreadApp;
        this.callBack = callBack;
        notificationBuilder = new NotificationCompat.Builder(context);
    }

    public DownInfo getDownInfo() {
        return downInfo;
    }

    /**
     * Called for each start, pause or continue request for the app. With restart true it pauses
     * any tracked request and ends the task; otherwise the request status picks the step: 1 or 2
     * enqueues again with a pause action, 0 pauses and shows the paused notification, and with no
     * DownInfo yet a fresh download is enqueued.
     */
    protected void dispatchDownload(boolean restart) {

        // Takes the listener DownSerivce holds for this app id, attaching it only when DownInfo
        // exists and has none, so a listener already set is not replaced.
        final OkDownloadEnqueueListener listener = DownSerivce.getListener(spreadApp.id);
        if (listener != null && downInfo != null && downInfo.listener == null) {
            downInfo.listener = listener;
        }

        if (null != spreadApp) {
            String apkPath = DownManager.getApkPath(spreadApp.url);
            // A finished APK already at the target path is installed directly, and the task ends
            // without any download or notification.
            if (new File(apkPath).exists()) {
                context.startActivity(PackageUtils.buildInstallIntent(spreadApp, apkPath));
                callBack.onComplete();
            } else {
                String tempPath = DownManager.getTempPath(spreadApp.url);
                // restart does not re-download here: it pauses the tracked request, tells the
                // listener, and ends the task through the callback.
                if (restart) {
                    if (null != downInfo) {
                        if (null != downInfo.listener)
                            downInfo.listener.onPause();
                        downloadManager.pause(downInfo.request, downInfo.listenerAdapter);
                    }
                    if (null != callBack) {
                        callBack.onComplete();
                    }
                } else {

                    if (!TextUtils.isEmpty(spreadApp.title)) {
                        notificationBuilder.setContentTitle(spreadApp.title);
                    }
                    if (!TextUtils.isEmpty(spreadApp.image)) {
                        NetWorkConfig.getCacheFile(spreadApp.image);
                    }

                    notificationBuilder
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setLargeIcon(BitmapFactory.decodeResource(App.getAppResource(), R.drawable.ic_launcher));

                    //此apk是否支持 断点续传
                    if (spreadApp.support_resume_break_point) {
                        // Tapping or dismissing the notification sends DownSerivce an intent
                        // carrying the app, with the cancel extra false for a tap and true for a
                        // dismissal.
                        notificationBuilder.setContentIntent(createActionIntent(context, spreadApp, false));
                        notificationBuilder.setDeleteIntent(createActionIntent(context, spreadApp, true));
                    }
                    if (downInfo != null) {
                        final int status = downInfo.request.getStatus();
                        switch (status) {
                            case 1:
                            case 2:
                                pausedByUser = false;
                                addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_pause);
                                enqueueDownload(spreadApp, tempPath, notificationBuilder);
                                break;
                            // Status 0 marks the task as paused by the user, swaps in the continue
                            // icon, pauses the request through the manager and posts the last
                            // stored progress.
                            case 0:
                                pausedByUser = true;
                                addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_cont);
                                downloadManager.pause(downInfo.request, downInfo.listenerAdapter);
                                if (null != downInfo.listener)
                                    downInfo.listener.onPause();

                                // Percent comes from the stored sizes, truncated to an int: 250 of
                                // 1000 bytes gives 250 * 1.0 / 1000 * 100 = 25, shown as "25%";
                                // setProgress uses the same sizes cast to int.
                                notificationBuilder.setContentText(context.getString(R.string.down_parse_info, (int) (downInfo.downloadedSize * 1.0F / downInfo.totalSize * 100.0F) + "%"));
                                notificationBuilder.setProgress((int) downInfo.totalSize, (int) downInfo.downloadedSize, false);
                                notificationManager.notify(spreadApp.id, notificationBuilder.build());
                                break;
                            default:
                                break;
                        }
                    } else {
                        // First dispatch for this holder: nothing is tracked yet, so enqueueing
                        // creates the DownInfo.
                        addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_pause);
                        enqueueDownload(spreadApp, tempPath, notificationBuilder);
                    }
                }
            }
        }

    }

    /**
     * Adds a pause-or-continue action, with the icon chosen by the caller, and a cancel action,
     * only for apps that support resuming; both reach DownSerivce through createActionIntent, with
     * cancel false for the first and true for the second.
     */
    private void addActions(Context context, SpreadApp spreadApp, NotificationCompat.Builder notificationBuilder, int drawableId) {
        //此apk是否支持 断点续传
        if (spreadApp.support_resume_break_point) {
            notificationBuilder
                    .addAction(drawableId,
                            context.getString(R.string.down_parse),
                            createActionIntent(context, spreadApp,
                                    false))
                    .addAction(R.drawable.ic_cab_done_cancel,
                            context.getString(R.string.cancel),
                            createActionIntent(context, spreadApp,
                                    true));
        }
    }

    //将下载任务加入队列
    private void enqueueDownload(SpreadApp spreadApp, final String tempPath, NotificationCompat.Builder notificationBuilder) {
        // The transfer writes to the temp path, and onFinish renames this file to the APK path, so
        // a partial file never sits at the path that dispatchDownload treats as complete.
        final File tempFile = new File(tempPath);
        final OkDownloadRequest request = new OkDownloadRequest.Builder()
                .url(spreadApp.url)//设置文件下载地址
                .filePath(tempPath)//设置目标文件路径
                .build();//构建OkDownloadRequest对象

        // Each callback lets the base adapter run first, then updates DownInfo, forwards to the
        // DownSerivce listener when one is attached, and repaints the notification with the
        // builder passed in.
        final OkDownloadEnqueueListenerAdapter listenerAdapter = new OkDownloadEnqueueListenerAdapter() {

                    @Override
                    public void onStart(int status) {
                        super.onStart(status);
                        // Start and restart both post StartDownEvent on the bus and show the
                        // notification built so far.
                        BusProvider.post(new StartDownEvent());
                        if (downInfo != null && downInfo.listener != null) {
                            downInfo.listener.onStart(status);
                        }
                        if (null != notificationManager && null != notificationBuilder) {
                            notificationManager.notify(spreadApp.id, notificationBuilder.build());
                        }
                    }

                    @Override
                    public void onRestart() {
                        super.onRestart();
                        BusProvider.post(new StartDownEvent());
                        if (downInfo != null && downInfo.listener != null) {
                            downInfo.listener.onRestart();
                        }
                        if (null != notificationManager && null != notificationBuilder) {
                            notificationManager.notify(spreadApp.id, notificationBuilder.build());
                        }
                    }

                    //暂停下载时会回调该方法
                    @Override
                    public void onPause() {
                        super.onPause();
                        if (downInfo != null && downInfo.listener != null) {
                            downInfo.listener.onPause();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (downInfo != null && downInfo.listener != null) {
                            downInfo.listener.onCancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Order matters here: the notification is removed, the temp file becomes
                        // the APK, the installer is launched, the listener hears onFinish, the
                        // package is recorded, and only then does callBack end the task.
                        super.onFinish();
                        if (notificationManager != null) {
                            notificationManager.cancel(spreadApp.id);
                        }

                        final File apkFile = new File(DownManager.getApkPath(spreadApp.url));
                        tempFile.renameTo(apkFile);
                        Intent intent =
                                PackageUtils.buildInstallIntent(spreadApp, apkFile.getAbsolutePath());
                        if (null != intent) {
                            if (null != notificationBuilder) {
                                // The install intent becomes the builder's content intent and the
                                // installer starts at once; startActivity runs only when the
                                // builder passed to enqueueDownload is non-null.
                                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
                                context.startActivity(intent);
                            }

                        }

                        if (null != downInfo && downInfo.listener != null) {
                            downInfo.listener.onFinish();
                        }
                        // The package name goes into preference slot 53 and into DbHelper under
                        // its hash mapped to the app id, inside runSafely; for a package "a.b" the
                        // key is "94741", from 97 * 961 + 46 * 31 + 98.
                        if (!TextUtils.isEmpty(spreadApp.pkg)) {
                            RunUtils.runSafely(() -> {
                                PrefernceUtils.putString2(53, spreadApp.pkg);
                                DbHelper.saveConfig(String.valueOf(spreadApp.pkg.hashCode()),String.valueOf(spreadApp.id));
                            });
                        }

                        if (null != callBack) {
                            callBack.onComplete();
                        }
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        super.onError(error);


                        // Any error other than code 9 resets the manager's stored status for this
                        // URL; code 9 leaves it as it is.
                        if (downInfo != null && 9 != error.getCode()) {
                            //重置下载状态
                            OkDownloadManager.resetStatus(downInfo.url);
                        }
                        if (downInfo != null && downInfo.listener != null) {
                            downInfo.listener.onError(error);
                        }
                    }

                    /**
                     * 进度更新回调
                     *
                     * @param completedSize
                     *            已完成字节数
                     * @param totalSize
                     *            总字节数
                     */
                    @Override
                    public void onProgress(int progress, long completedSize, long totalSize) {
                        super.onProgress(progress, completedSize, totalSize);


                        // Sizes are saved into DownInfo before the notification update, so a later
                        // pause can show the last percentage without a new callback.
                        if (downInfo != null) {
                            downInfo.totalSize = totalSize;
                            downInfo.downloadedSize = completedSize;

                            if (downInfo.listener != null) {
                                downInfo.listener.onProgress(progress, completedSize, totalSize);
                            }
                        }

                        // Here the text uses the locale's percent format: 300 of 1200 bytes gives
                        // 0.25, formatted as "25%" in an English locale; the bar uses the byte
                        // counts cast to int.
                        if (notificationBuilder != null && notificationManager != null ) {
                            notificationBuilder
                                    .setContentText(
                                            context.getString(
                                                    R.string.down_info,
                                                    NumberFormat.getPercentInstance()
                                                            .format(1.0f * completedSize
                                                                    / totalSize)));
                            notificationBuilder.setProgress((int) totalSize,
                                    (int) completedSize, false);
                            notificationManager.notify(spreadApp.id,
                                    notificationBuilder.build());
                        }
                    }
                };
        // DownInfo is created only on the first enqueue and keeps that request and adapter, so
        // later enqueues from a reconnect or a continue do not replace what pause targets.
        downloadManager.enqueue(true, request, listenerAdapter);
        if (downInfo == null) {
            downInfo = new DownInfo(spreadApp.url, request, listenerAdapter);
        }
        // The listener is attached again here because on the first dispatch DownInfo did not yet
        // exist when dispatchDownload tried.
        OkDownloadEnqueueListener listener = DownSerivce.getListener(spreadApp.id);
        if (listener != null && downInfo.listener == null) {
            downInfo.listener = listener;
        }
    }

    /**
     * FLAG_CANCEL_CURRENT with a fresh request code each time keeps every action a distinct
     * PendingIntent, so the pause and cancel intents, which target the same service, do not
     * replace each other.
     */
    private PendingIntent createActionIntent(Context context, SpreadApp spreadApp,
                                             boolean cancel) {
        final Intent intent = new Intent(context, DownSerivce.class);
        intent.putExtra("app", spreadApp);
        // 区分序列化的对象种类 以及点击 不同 序列化 对象 生成不同的 pendingIntent
        intent.putExtra("cancel", cancel);
        return PendingIntent.getService(context, nextRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    //代表网络的 连接 或者断开链接
    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        // The receiver's static currentStatus, not the event itself, selects the branch: 10 and 11
        // both pause the tracked request, tell the listener, and show the continue action with the
        // last stored percentage, while 12 enqueues again and restores the pause action.
        switch (NetStatusReceiver.currentStatus) {
            case 10:
                if (null != downInfo && downloadManager != null) {
                    downloadManager.pause(downInfo.request, downInfo.listenerAdapter);
                    if (null != downInfo.listener)
                        downInfo.listener.onPause();

                }

                if (notificationBuilder != null && notificationManager != null && downInfo != null) {
                    addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_cont);
                    notificationBuilder.setContentText(context.getString(R.string.down_parse_info, (int) (downInfo.downloadedSize * 1.0F / downInfo.totalSize * 100.0F) + "%"));
                    notificationBuilder.setProgress((int) downInfo.totalSize, (int) downInfo.downloadedSize, false);
                    notificationManager.notify(spreadApp.id, notificationBuilder.build());
                }
                break;
            case 11:
                if (null != downInfo && downloadManager != null) {
                    downloadManager.pause(downInfo.request, downInfo.listenerAdapter);

                    if (downInfo != null)
                        if (downInfo.listener != null)
                            downInfo.listener.onPause();
                }
                if (notificationBuilder != null && notificationManager != null && downInfo != null) {
                    addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_cont);
                    notificationBuilder.setContentText(context.getString(R.string.down_parse_info, (int) (downInfo.downloadedSize * 1.0F / downInfo.totalSize * 100.0F) + "%"));
                    notificationBuilder.setProgress((int) downInfo.totalSize, (int) downInfo.downloadedSize, false);
                    notificationManager.notify(spreadApp.id, notificationBuilder.build());
                }
                break;
            case 12:
                // A download that the user paused stays paused when the network comes back.
                if (pausedByUser) {
                    break;
                }
                // The reconnect enqueues again into the same temp path, while DownInfo keeps its
                // original request.
                if (null != spreadApp) {
                    enqueueDownload(spreadApp, DownManager.getTempPath(spreadApp.url), notificationBuilder);
                }
                if (notificationBuilder != null && notificationManager != null) {
                    addActions(context, spreadApp, notificationBuilder, R.drawable.ic_cab_done_pause);
                    notificationManager.notify(spreadApp.id, notificationBuilder.build());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the owner once the holder is finished; it removes this app's notification and
     * drops the download state, the builder and the app.
     */
    public void release() {
        notificationManager.cancel(spreadApp.id);
        downInfo = null;
        spreadApp = null;
        notificationBuilder = null;
    }
}

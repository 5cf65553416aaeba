/*
 * Runs a floating overlay that lists the app's network requests and shows live CPU, heap and
 * traffic figures. onCreate registers with the event bus and builds the window; a small button
 * expands into a sheet holding a request list, the base URL and stat views that a one-second timer
 * refreshes. Rows arrive as RequestNetEvent, and tapping one opens a dialog that shares its
 * method, URL and optionally its result. onDestroy undoes the registration, the timer and the
 * window.
 */
package com.lordenor.wxrd.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.event.RequestNetEvent;
import com.lordenor.wxrd.list.adapter.RequestInfoAdapter;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.Fab;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.util.UnitUtils;

import java.io.File;

public class FxService extends Service {

    /**
     * Position stamped on each new request row; static, so every instance shares it, and each
     * onCreate resets it to 0.
     */
    public static int requestIndex = 0;
    private static final String TAG = "FxService";
    /**
     * Created once per setup and cancelled in onDestroy; a span of Integer.MAX_VALUE ms (about
     * 24.8 days) with a 1000 ms interval keeps it ticking each second, and onFinish does nothing.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        requestIndex = 0;
        //注册事件
        BusProvider.register(this);
        //创建一个悬浮窗
        setupFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so callers cannot bind to it.
        return null;
    }

    /**
     * Shared by setupFloatView, the sheet listener and onDestroy; layoutParams is assigned after
     * the listener is attached but before addView, so it exists before any show or hide callback
     * can run.
     */
    WindowManager windowManager;
    View floatView;
    WindowManager.LayoutParams layoutParams;

    private void setupFloatView() {
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        floatView = LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        Fab fab = (Fab) floatView.findViewById(R.id.fab);
        View sheetView = floatView.findViewById(R.id.fab_sheet);
        int sheetColor = getResources().getColor(R.color.transparent);
        int fabColor = getResources().getColor(R.color.white);
        // The transparent sheet colour lets the window background set in the listener show through
        // behind the sheet.
        final MaterialSheetFab materialSheetFab = new MaterialSheetFab(fab, sheetView, floatView.findViewById(R.id.overlay), sheetColor, fabColor);
        // Collapsed the window is 64 dp square, expanded 160 by 300 dp; on a density of 2.0 that
        // is about 128 px and 320 by 600 px.
        final int fixSize = UnitUtils.dipToPx(App.getAppContext(), 64);
        final int expandWidth = UnitUtils.dipToPx(App.getAppContext(), 160);
        final int expandHeight = UnitUtils.dipToPx(App.getAppContext(), 300);
        floatView.setOnClickListener(view -> toggleSheet(materialSheetFab, view));
        materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onShowSheet() {//展开
                // The window grows before the sheet shows, so the sheet is not clipped by the 64
                // dp window; the gray background follows 300 ms later.
                layoutParams.width = expandWidth;
                layoutParams.height = expandHeight;
                windowManager.updateViewLayout(floatView, layoutParams);
                ActionManager.postDelayed(() -> resetFloatBackground(), 300l);
            }

            void resetFloatBackground() {
                floatView.setBackgroundResource(R.color.a_gray);
            }

            @Override
            public void onHideSheet() {//缩小
                // The window keeps its expanded size for 300 ms while the sheet hides, then
                // returns to 64 dp with a transparent background.
                ActionManager.postDelayed(() -> resizeFloat(fixSize), 300l);
            }

            void resizeFloat(int fixSize) {
                layoutParams.width = fixSize;
                layoutParams.height = fixSize;
                windowManager.updateViewLayout(floatView, layoutParams);
                floatView.setBackgroundResource(R.color.transparent);
            }
        });
        getStatusBarHeight();
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        layoutParams = new LayoutParams();
        //TYPE_SYSTEM_ALERT 需要同时添加权限#android.permission.SYSTEM_ALERT_WINDOW#
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format= PixelFormat.RGBA_8888;
        //FLAG_NOT_FOCUSABLE表示Window不需要获取焦点,也不需要接收各种输入事件
        layoutParams.flags= LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With left-top gravity, x set to the display width asks for the window at the screen's
        // right side, and y puts it one action-bar height below the top.
        layoutParams.x = displayWidth;
        layoutParams.y = (int) App.getDimension(R.dimen.actionBar_Size);
        layoutParams.width = fixSize;
        layoutParams.height = fixSize;
        // Added only after all params are set, so the window opens at the collapsed size.
        windowManager.addView(floatView, layoutParams);

        listView = (ListView) floatView.findViewById(R.id.lv_list);
        // Starts with a null data set; rows come only from onRequestNetEvent.
        adapter = new RequestInfoAdapter(getBaseContext(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, index, keyValue) -> showShareDialog(adapterView, view, index, keyValue));

        TextView tv_request_server = (TextView) floatView.findViewById(R.id.tv_request_server);
        tv_request_server.setText(NetUtils.getBaseUrl());
        TextView tv_cpu_info = (TextView) floatView.findViewById(R.id.tv_cpu_info);
        TextView tv_memory_info = (TextView) floatView.findViewById(R.id.tv_memory_info);
        TextView tv_net_info = (TextView) floatView.findViewById(R.id.tv_net_info);

        TextView tv_cpu = (TextView) floatView.findViewById(R.id.tv_cpu);
        TextView tv_memory = (TextView) floatView.findViewById(R.id.tv_memory);
        TextView tv_net = (TextView) floatView.findViewById(R.id.tv_net);
        TextView tv_total_net = (TextView) floatView.findViewById(R.id.tv_total_net);

        // Per-uid counters at setup; tv_total_net shows this app's traffic since then, e.g. a
        // start of 1,000,000 received bytes and a reading of 1,500,000 shows 500,000 bytes
        // formatted.
        long startRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long startTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
        if (timer == null) {
            timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                @Override
                public void onTick(long l) {
                    final Context context = getApplicationContext();
                    int uid = android.os.Process.myUid();
                    // Device-wide totals, unlike the per-uid figures below; they are the start
                    // values of the 300 ms sample.
                    long endRxBytes = TrafficStats.getTotalRxBytes();
                    long endTxBytes = TrafficStats.getTotalTxBytes();
                    // 収到的總流量
                    long mRxBytes = TrafficStats.getUidRxBytes(uid);
                    // 発送的總流量
                    long mTxBytes = TrafficStats.getUidTxBytes(uid);
                    tv_total_net.setText(App.getStr(R.string.total_net_info, android.text.format.Formatter.formatFileSize(context, mRxBytes - startRxBytes), android.text.format.Formatter.formatFileSize(context, mTxBytes - startTxBytes)));
                    // The totals read on this tick become the start values, so tv_net shows only
                    // what moved in the next 300 ms. Each byte delta is formatted as it is.
                    ActionManager.postDelayed(() -> updateNetInfo(tv_net_info, context, endRxBytes, endTxBytes, tv_net), 300l);
                    // CPU usage comes back through the callback, which writes it with the memory
                    // summary from DeviceUtils.
                    DeviceUtils.reportCpuUsage(cpuRate -> updateCpuInfo(tv_cpu_info, context, tv_cpu, cpuRate));
                    // Java heap of this process, not device memory: totalMemory is the heap
                    // currently reserved and freeMemory the unused part of it; both views get the
                    // same text.
                    long totalMemory = Runtime.getRuntime().totalMemory();
                    long freeMemory = Runtime.getRuntime().freeMemory();
                    tv_memory_info.setText(App.getStr(R.string.memory_info, android.text.format.Formatter.formatFileSize(context, totalMemory), android.text.format.Formatter.formatFileSize(context, freeMemory)));
                    tv_memory.setText(App.getStr(R.string.memory_info, android.text.format.Formatter.formatFileSize(context, totalMemory), android.text.format.Formatter.formatFileSize(context, freeMemory)));
                }

                @Override
                public void onFinish() {

                }
            };
        }
        timer.start();
    }

    /**
     * Each tap on the window flips the sheet; the sheet listener then resizes the window.
     */
    static void toggleSheet(MaterialSheetFab materialSheetFab, View view) {
        if (materialSheetFab.isSheetVisible()) {
            materialSheetFab.hideSheet();
        } else {
            materialSheetFab.showSheet();
        }
    }

    RequestInfoAdapter adapter;

    void showShareDialog(final AdapterView adapterView, final View view, final int index, final long keyValue) {
        // The intent is filled before the dialog, so pressing OK with the preselected first option
        // shares method and URL.
        NetInfo item = adapter.getItem(index);
        Intent mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("text/plain");
        mShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty method is shown as GET; any other is upper-cased, e.g. post becomes POST.
        String method = TextUtils.isEmpty(item.method) ? "GET" : item.method.toUpperCase();
        final String info = "请求方式:" + method;
        mShareIntent.putExtra(Intent.EXTRA_TEXT, info + "\n" + item.url);
        // A service has no activity of its own, so the dialog is built on the top activity that
        // ActivityManager reports.
        new AlertDialog.Builder(ActivityManager.getInstance().getTopActivity()).setTitle(R.string.choice_share_content).setSingleChoiceItems(App.getStringArray(R.array.share_items), 0, (dialog, which) -> {
            if (which == 0) {
                mShareIntent.putExtra(Intent.EXTRA_TEXT, info + "\n" + item.url);
            } else if (item.result.length() > 2048) {
                String infoStr = null;
                if (1 == which) {//URL+参数
                    infoStr = info + "\n" + item.url;
                } else if (2 == which) {//URL+参数+结果
                    infoStr = info + "\n" + item.url + "\n请求返回结果:" + item.result;
                }
                if (!TextUtils.isEmpty(infoStr)) {
                    // The current millisecond time in the name normally makes each file new; if
                    // one exists, nothing is written or toasted and that file is attached.
                    String fileName = item.name + System.currentTimeMillis() + ".txt";
                    File file = new File(PreferenceManager.logDir, fileName);
                    if (!file.exists()) {
                        ToastUtils.showToast(R.string.long_content_info);
                        FileUtils.appendToLogFile(fileName, infoStr);
                    }
                    mShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            } else if (1 == which) {
                mShareIntent.putExtra(Intent.EXTRA_TEXT, info + "\n" + item.url);
            } else if (2 == which) {
                mShareIntent.putExtra(Intent.EXTRA_TEXT, info + "\n" + item.url + "\n请求返回结果:" + item.result);
            }
        }).setPositiveButton(R.string.ok, (dialog, which) -> {
            // The chooser wraps the intent as last changed by the list choice.
            ActivityManager.getInstance().getTopActivity().startActivity(Intent.createChooser(mShareIntent, App.getStr(R.string.share_to)));
        }).show();
    }

    /**
     * Runs 300 ms after a tick with that tick's device totals as start values, so it shows
     * device-wide traffic over that span: a start of 10,000 and an end of 12,500 received bytes
     * shows 2,500 bytes.
     */
    static void updateNetInfo(TextView tv_net_info, Context context, long startRxBytes, long startTxBytes, TextView tv_net) {
        long endRxBytes = TrafficStats.getTotalRxBytes();
        long endTxBytes = TrafficStats.getTotalTxBytes();
        tv_net_info.setText(App.getStr(R.string.net_info, android.text.format.Formatter.formatFileSize(context, endRxBytes - startRxBytes), android.text.format.Formatter.formatFileSize(context, endTxBytes - startTxBytes)));
        tv_net.setText(App.getStr(R.string.net_info, android.text.format.Formatter.formatFileSize(context, endRxBytes - startRxBytes), android.text.format.Formatter.formatFileSize(context, endTxBytes - startTxBytes)));
    }

    /**
     * cpuRate is used as given; the memory part is read again from DeviceUtils on each call, and
     * both views receive identical text.
     */
    static void updateCpuInfo(TextView tv_cpu_info, Context context, TextView tv_cpu, String cpuRate) {
        tv_cpu_info.setText(App.getStr(R.string.cpu_info, cpuRate, DeviceUtils.getMemoryInfo(context)));
        tv_cpu.setText(App.getStr(R.string.cpu_info, cpuRate, DeviceUtils.getMemoryInfo(context)));
    }

    /**
     * 表示当前状态栏高度
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection and
            // resolves it to pixels; any failure, such as a missing class or field, leaves the
            // result 0.
            Class<?> statusClass = Class.forName("com.android.internal.R$dimen");
            Object object = statusClass.newInstance();
            int height = Integer.parseInt(statusClass.getField("status_bar_height").get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
        }
        return statusHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册事件
        BusProvider.unregister(this);
        // Stops the ticks that would otherwise keep writing to views of a removed window.
        if (timer != null) {
            timer.cancel();
        }
        //注意移除View
        if (floatView != null) {
            // A window added through WindowManager stays on screen after the service ends unless
            // it is removed here.
            windowManager.removeView(floatView);
        }
    }

    private ListView listView;

    @Subscribe
    public void onRequestNetEvent(RequestNetEvent event) {
        // Events arrive only between register in onCreate and unregister in onDestroy; a null
        // netInfo is ignored.
        NetInfo netInfo = event.netInfo;
        if (netInfo != null) {
            // setupFloatView normally creates the adapter; this covers an event arriving before
            // that.
            if (adapter == null) {
                adapter = new RequestInfoAdapter(getBaseContext(), null);
            }
            // Status -1 marks a new request. It goes to the top of the list; a later event for the
            // same NetInfo refreshes that row.
            if (-1 == netInfo.status) {
                // The row records the current requestIndex as its position.
                netInfo.position = requestIndex;
                adapter.insertItem(0, netInfo);
            } else {
                adapter.updateItem(netInfo);
            }
        }
    }
}

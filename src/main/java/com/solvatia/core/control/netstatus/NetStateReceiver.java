/*
 * Tracks network connectivity in static state and fans each change out to registered
 * NetChangeObserver instances. register adds one shared receiver to the application context for
 * both the system connectivity action and a custom action that sendNetChangeBroadcast fires to
 * force a recheck. On each matching broadcast onReceive updates connected and netType, then
 * notifyObservers calls every non-null observer with the new state. isConnected and getNetType
 * read the last recorded values without querying the system.
 */
package com.solvatia.core.control.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;

/**
 * 描述：网络状态监听广播接收器
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateReceiver.class.getSimpleName();
    // 当前网络连接：是否可用，网络类型
    private static boolean connected = false;
    /**
     * Updated only when the network is found available, so after a disconnect it still holds the
     * last connected type.
     */
    private static NetCheckUtils.NetType netType;

    /**
     * Custom action that lets app code trigger the same recheck path as the system broadcast.
     */
    public static final String ACTION_CONNECTIVITY_CHANGE = "com.github.obsessive.library.net.conn.CONNECTIVITY_CHANGE";
    private static final String SYSTEM_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    // 观察者集合
    private static ArrayList<NetChangeObserver> observers = new ArrayList<>();

    private static BroadcastReceiver receiver;

    /**
     * Lazily creates the single receiver, with double-checked locking so concurrent first calls
     * build only one.
     */
    private static BroadcastReceiver getInstance(){
        if(receiver == null){
            synchronized (NetStateReceiver.class){
                if(receiver == null){
                    receiver = new NetStateReceiver();
                }
            }
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Records whichever instance actually delivered the broadcast, so unregister later targets
        // that instance.
        receiver = this;
        if (intent.getAction().equalsIgnoreCase(SYSTEM_CONNECTIVITY_CHANGE)
                || intent.getAction().equalsIgnoreCase(ACTION_CONNECTIVITY_CHANGE)) {
            if (!NetCheckUtils.isNetworkAvailable(context)){
                Logcat.log(TAG, "<--- network disconnected --->");
                connected = false;
            } else {
                Logcat.log(TAG, "<--- network connected --->");
                connected = true;
                // 获取到网络可用时，才去获取网络类型
                netType = NetCheckUtils.getNetworkType(context);
            }
            // Runs on both branches, so observers hear disconnects as well as connects.
            notifyObservers();
        }
    }

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONNECTIVITY_CHANGE);
        intentFilter.addAction(SYSTEM_CONNECTIVITY_CHANGE);
        // Registers on the application context so the receiver is not tied to the lifetime of an
        // activity passed in.
        context.getApplicationContext().registerReceiver(getInstance(), intentFilter);
    }

    /**
     * Sends on the given context; delivery reaches the receiver only after register has been
     * called.
     */
    public static void sendNetChangeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CONNECTIVITY_CHANGE);
        context.sendBroadcast(intent);
    }

    public static void unregister(Context context) {
        // 注销广播
        if (receiver == null)
            return;

        // Exceptions such as unregistering an instance that is not registered are logged instead
        // of thrown.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        }catch (Exception e){
            Logcat.print(TAG, e.getMessage());
        }

    }

    /**
     * Returns false until the first matching broadcast has been received.
     */
    public static boolean isConnected() {
        return connected;
    }

    public static NetCheckUtils.NetType getNetType() {
        return netType;
    }

    // 通知网络状态的观察者
    private void notifyObservers() {
        // 网络状态观察者通知
        if (observers.isEmpty()) {
            return;
        }
        // Size is read once, so observers added during notification are not called in this pass.
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            NetChangeObserver observer = observers.get(i);
            if (observer != null) {
                // Every observer gets the same branch, chosen from the state set just before in
                // onReceive.
                if (isConnected()) {
                    observer.onNetConnected(netType);
                } else {
                    observer.onNetDisconnected();
                }
            }
        }
    }

    /**
     * 注册网络状态观察
     */
    public static void registerObserver(NetChangeObserver observer) {
        // Duplicates are not checked, so registering the same observer twice makes it get each
        // change twice.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    /**
     * 取消网络状态观察者
     */
    public static void unregisterObserver(NetChangeObserver observer) {
        if (observers == null) {
            return;
        }
        // remove takes out only the first matching entry, so one call undoes one registration.
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }
}

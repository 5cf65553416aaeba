/*
 * Obtains a user id for the app and tells registered listeners when it is ready. initUserId first
 * reads the id cached in preferences. When none exists, it sends a registration request carrying
 * device identifiers, screen size and brand. From the reply it stores the uid, triggers follow-up
 * server calls and calls each listener's onInit, or onInitError on failure. Listeners live in one
 * shared static list, so they should be added before initUserId runs if they are to hear the
 * outcome.
 */
package com.lordenor.wxrd.util;

import android.os.Build;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action1;

/**
 * 与用户id申请相关的功能
 */
public class UserServerUtils {
    public static boolean initialized;
    private static int retryCount;
    private static int maxRetryCount = 1;
    /**
     * Shared by every caller, and entries stay after notification, so a listener hears every later
     * initUserId outcome until it is removed or the list is cleared.
     */
    private static final ArrayList<OnInitListener> initListeners = new ArrayList<OnInitListener>();

    private static final String TAG = UserServerUtils.class.getSimpleName();

    public static void initUserId() {
        // Preference key 2 holds the uid written by an earlier successful registration; an empty
        // or missing value triggers a new registration.
        String uid = PrefernceUtils.getString2(2);
        Loger.d("初始化uid:" + uid);
        if (TextUtils.isEmpty(uid)) {
            String installationId = DeviceUtils.getInstallationId();
            String mac = DeviceUtils.getMacAddress();
            // Screen size is truncated to whole pixels, e.g. 1080.5 by 1920.0 becomes "1080x1920".
            String viewport = ((int) App.sWidth) + "x" + ((int) App.sHeight);
            Logcat.e("请求uid注册");
            RxHttp.call("register_user", new Action1<HttpResponse>() {
                        @Override
                        public void call(HttpResponse response) {
                            Map<String, String> params = response.params;
                            String uid = params.get("uid");
                            String deviceId = params.get("device_id");
                            String installId = params.get("install_id");

                            try {
                                UserInfo userInfo = JsonUtils.fromJson(response.result, UserInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Logcat.e("记录uid:" + uid + " deviceId:" + deviceId +
                                    " installId:" + installId);

                            // A reply without a uid stores nothing and notifies no listener, so
                            // callers then get neither onInit nor onInitError from this request.
                            if (!TextUtils.isEmpty(uid)) {
                                DbHelper.saveConfig("uid", uid);
                                // The preference copy under key 2 is what the next initUserId call
                                // reads, so later launches skip registration.
                                PrefernceUtils.putString2(2, uid);
                                PrefernceUtils.putString2(60, deviceId);

                                ServerUtils.reportCollectStart();
                                // 更新用户订阅信息
                                ServerUtils.updateMySubscribe(null);
                                if (!initListeners.isEmpty()) {
                                    for (OnInitListener listener : initListeners) {
                                        listener.onInit();
                                    }
                                }
                            }
                        }
                    },
                    new HttpAction() {
                        @Override
                        public void call(boolean success, HttpException ex) {
                            Logcat.e("请求uid失败:" + App.getUid());
                            if (success) {
                                ExceptionUtils.fatal("同步用户id失败:"
                                        + (ex == null ? "No message" : ex.getMessage()), "同步用户id失败");
                            }
                            // Each listener gets the exception message, or "NoN" when no exception
                            // was supplied.
                            for (OnInitListener listener : initListeners) {
                                listener.onInitError(ex == null ? "NoN" : ex.getMessage());
                            }
                        }
                    },
                    installationId,
                    mac,
                    viewport,
                    // brand
                    Build.BRAND
            );
        } else {
            // With a cached uid no request is made, and listeners are notified synchronously
            // before initUserId returns.
            if (!initListeners.isEmpty()) {
                Loger.d("Uid:" + uid);
                for (OnInitListener listener : initListeners) {
                    listener.onInit();
                }
            }
        }
    }

    private static boolean canRetry() {
        // With maxRetryCount at 1, this is true for counts 0 and 1.
        return retryCount <= maxRetryCount;
    }

    public static void requestInterestList() {
        // Only a success action is given; the reply's itemValue replaces the stored "interest"
        // config only when non-empty, so an empty reply keeps the earlier value.
        RxHttp.call("interest_list", new Action1<HttpResponse>() {
            @Override
            public void call(HttpResponse response) {
                String itemValue = response.itemValue;
                if (!TextUtils.isEmpty(itemValue)) {
                    DbHelper.saveConfig("interest", itemValue);
                }
            }
        });
    }

    /**
     * 添加一个初始化成功的监听器
     */
    public static void addInitListener(OnInitListener listener) {
        if (listener != null) {
            // Duplicates are kept, so a listener added twice is called twice per notification.
            // Listeners should not add or remove entries from inside their callbacks, because the
            // notify loops iterate this ArrayList directly.
            initListeners.add(listener);
        }
    }

    /**
     * 删除一个初始化成功的监听器
     */
    public static void removeListener(OnInitListener listener) {
        if (listener != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // needs two removals.
            initListeners.remove(listener);
        }
    }

    /**
     * 清除所有初始化成功的监听器
     */
    public static void clearInitListeners() {
        if (initListeners != null) {
            initListeners.clear();
        }
    }
}

/*
 * Application subclass that, on start, records the screen size, reads the debug flag, and sets up
 * image loading, install attribution and Bugly. After that, its static methods act as global
 * accessors. The resource helpers all go through the BaseApp application context. User data comes
 * from PrefernceUtils keys and is parsed lazily, and the activity list is filled and emptied by
 * MyActivity. Timing helpers measure from setStartTime using elapsedRealtime.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fm.openinstall.OpenInstall;
import com.lordenor.wxrd.bean.AdConfig;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.solvatia.core.BaseApp;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 应用入口：全局Context、资源读取、屏幕尺寸、登录用户与调试开关
 */
public class App extends BaseApp {

    private static App sInstance;
    /**
     * sWidth and sHeight mirror screenWidth and screenHeight as floats; all four are read once in
     * onCreate and are not refreshed on rotation.
     */
    public static float sWidth;
    public static float sHeight;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Activities in the order they opened, appended in MyActivity.onCreate and removed in
     * onDestroy; ActivityManager reads the last entry as the top screen.
     */
    public static final List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Cached parse of the JSON under key 102; null means it has not been loaded or there is no
     * user.
     */
    private static UserInfo sUser;
    /**
     * elapsedRealtime at the last setStartTime call; 0 until then.
     */
    private static long sStartTime;
    private static boolean sStarted;
    private static boolean sShowDebugInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        sWidth = screenWidth;
        sHeight = screenHeight;
        // The debug flag comes from key 55 and must be set before Bugly.init below, which passes
        // isDebug().
        debugConfig.enabled = PrefernceUtils.isFlagSet(55);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OpenInstall.init(this);
        // 升级检查（设置页"检查更新"）
        Bugly.init(this, "YOUR_BUGLY_APP_ID", isDebug());
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Resources getAppResource() {
        return getAppContext().getResources();
    }

    public static ContentResolver getAppResolver() {
        return getAppContext().getContentResolver();
    }

    public static String getStr(int resId, Object... args) {
        return getAppResource().getString(resId, args);
    }

    /**
     * Same as getStr.
     */
    public static String getResString(int resId, Object... args) {
        return getStr(resId, args);
    }

    public static int getResourcesColor(int resId) {
        return getAppResource().getColor(resId);
    }

    public static ColorStateList getAppColorStateList(int resId) {
        return getAppResource().getColorStateList(resId);
    }

    public static String[] getStringArray(int resId) {
        return getAppResource().getStringArray(resId);
    }

    public static int[] getIntArray(int resId) {
        return getAppResource().getIntArray(resId);
    }

    public static int getInteger(int resId) {
        return getAppResource().getInteger(resId);
    }

    public static float getDimension(int resId) {
        return getAppResource().getDimension(resId);
    }

    public static float getmBigImageWidth() {
        // Screen width minus 30 dp in pixels; for example, 1080 px at density 3 gives 1080 − 90 =
        // 990.
        return sWidth - getAppResource().getDisplayMetrics().density * 30;
    }

    /**
     * 渠道号，取自清单的UMENG_CHANNEL
     */
    public static String getChannel() {
        try {
            Context context = getAppContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A NameNotFoundException or missing metaData falls through to the empty string.
            // Present metaData without UMENG_CHANNEL yields the text "null" from String.valueOf.
            if (info.metaData != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public static String getDid() {
        return PrefernceUtils.getString2(109);
    }

    public static String getOpenId() {
        // Same value as getUid, read from key 2, not the uid inside UserInfo.
        return getUid();
    }

    public static String getUid() {
        return PrefernceUtils.getString2(2);
    }

    public static synchronized UserInfo getUserInfo() {
        // Synchronized lazy load: the first call that finds key 102 non-empty parses and caches
        // the user. While the key is empty the cache stays null and every call reads the key
        // again.
        if (sUser == null) {
            String json = PrefernceUtils.getString2(102);
            if (!TextUtils.isEmpty(json)) {
                sUser = JsonUtils.getObject(json, UserInfo.class);
            }
        }
        return sUser;
    }

    public static boolean isLogin() {
        UserInfo user = getUserInfo();
        // Needs both a parsed user and a non-empty uid, so a stored user without a uid counts as
        // logged out.
        return user != null && !TextUtils.isEmpty(user.uid);
    }

    /**
     * 已登录时对当前用户执行action
     */
    public static void userAction(Action1<UserInfo> action) {
        // Nothing runs when logged out; the action receives the cached instance.
        if (isLogin()) {
            action.call(getUserInfo());
        }
    }

    public static synchronized void clearUserInfo() {
        // Only drops the cache; the stored JSON stays, so the next getUserInfo parses it again.
        sUser = null;
    }

    public static void logout() {
        // Key 102 is blanked before the cache is dropped, so once the cache is cleared no call can
        // parse the old user again.
        PrefernceUtils.putString2(102, "");
        clearUserInfo();
    }

    public static AdConfig getAdConfig() {
        // Parsed anew from key 50 on every call, with no cache.
        return JsonUtils.getObject(PrefernceUtils.getString2(50), AdConfig.class);
    }

    public static boolean isDebug() {
        // debugConfig is not declared here; it comes from BaseApp. It is set from key 55 in
        // onCreate, and setDebugMode changes it only in memory, without storing it.
        return debugConfig.enabled;
    }

    public static void setDebugMode(boolean debug) {
        debugConfig.enabled = debug;
    }

    public static void setShowDebugInfo(boolean show) {
        sShowDebugInfo = show;
    }

    public static void setStartTime() {
        sStartTime = SystemClock.elapsedRealtime();
    }

    public static long getUseTimeMillis() {
        // If setStartTime never ran, sStartTime is 0 and this returns the time since boot.
        return SystemClock.elapsedRealtime() - sStartTime;
    }

    public static String getUseTime() {
        // Whole seconds, truncated; for example, 65432 ms gives "65s".
        return getUseTimeMillis() / 1000 + "s";
    }

    public static void setStarted(boolean started) {
        sStarted = started;
    }
}

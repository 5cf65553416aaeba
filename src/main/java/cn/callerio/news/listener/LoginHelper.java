/*
 * Tracks login state through App.isLogin and opens LoginActivity when needed. The caller's
 * LoginListener waits in LoginSingleton until a login outcome is reported. Both launch methods
 * share a one-second throttle through the static lastLoginTime. The helper also saves a logged-in
 * user into the database, preferences and an encrypted token file, and logout resets that state. A
 * cached invite code is sent to the server only once the user is logged in.
 */
package cn.callerio.news.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.LoginOutEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.IOUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.SecurityHelper;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import rx.functions.Action1;

public class LoginHelper {

    /**
     * Example: an accepted launch at elapsed 5000 ms blocks a call at 5600 ms (600 < 1000), while
     * a call at 6000 ms passes because 1000 is not below the limit.
     */
    public static final int LOGIN_THROTTLE_MS = 1000;
    private static long lastLoginTime = 0;

    /**
     * 是否未登陆
     */
    public static boolean isLoggedOut(Context context) {
        return !checkLogin(context, true);
    }

    /**
     * 是否已登陆
     */
    public static boolean isLoggedIn(Context context) {
        return checkLogin(context, true);
    }

    public static boolean checkLogin(Context context, boolean startIntent) {
        return checkLoginAndNotify(context, startIntent, null);
    }

    public static boolean checkLoginWithListener(Context context, LoginListener listener) {
        return checkLoginAndNotify(context, true, listener);
    }

    public static boolean checkLoginAndNotify(Context context, boolean startIntent,
                                              final LoginListener listener) {
        // When logged in, the listener is answered at once with true. Otherwise it is only stored,
        // and only if startIntent is set, to be answered later through LoginSingleton. With
        // startIntent false, a listener is never called while logged out.
        if (!App.isLogin()) {
            if (startIntent) {
                launchLoginActivity(context, listener);
            }
            return false;
        } else {
            if (listener != null) {
                listener.onResult(true);
            }
            return true;
        }
    }

    /**
     * 无回调方式启动登陆
     */
    public static void launchLogin(Context context) {
        launchLoginActivity(context, null);
    }

    public static void launchLoginActivity(Context context, LoginListener listener) {
        // The listener is stored before the throttle check, so a throttled call still replaces the
        // pending listener even though no new LoginActivity is started.
        LoginSingleton.getInstance().setListener(listener);

        long now = SystemClock.elapsedRealtime();
        if (now - lastLoginTime < LOGIN_THROTTLE_MS) {
            // 若两次点击时隔未超过1000ms，则不执行下面的代码
            return;
        }
        lastLoginTime = now;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    public static void launchLoginForResult(Context context, int requestCode) {
        // context must be an Activity or the cast throws; this path registers no LoginListener.
        long now = SystemClock.elapsedRealtime();
        if (now - lastLoginTime < LOGIN_THROTTLE_MS) {
            // 若两次点击时隔未超过1000ms，则不执行下面的代码
            return;
        }
        lastLoginTime = now;
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 保存用户的登录信息
     *
     */
    public static void saveUserInfo(UserInfo userInfo) {
        // Null is ignored. The cookie under "c_value" is copied into the user before toJson, so
        // the saved token carries it.
        if (userInfo != null) {
            App.clearUserInfo();
            userInfo.user_cookie = SP2Util.getString("c_value");
            saveUserPrefs(userInfo);
            saveToken(JsonUtils.toJson(userInfo));
        }
    }

    public static void saveUserPrefs(UserInfo userInfo) {
        DbHelper.saveConfig("uid", userInfo.uid);
        PrefernceUtils.putInt(29, 2);
        PrefernceUtils.putBoolean(31, 1 == userInfo.wx_status);
        PrefernceUtils.putString2(2, userInfo.uid);
        PrefernceUtils.putString2(18, userInfo.invite_code);
        // An empty mobile leaves any previously stored value in place.
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            PrefernceUtils.putString2(11, userInfo.mobile);
        }
    }

    private static void saveToken(String token) {
        // The same JSON is written to preference 102 and, after SecurityHelper.encrypt, to
        // wkd_token.dat; clearToken removes both.
        PrefernceUtils.putString2(102, token);
        IOUtils.writeObject("wkd_token.dat", SecurityHelper.encrypt("YOUR_TOKEN_KEY", token));
    }

    public static void clearToken() {
        PrefernceUtils.putString2(102, "");
        IOUtils.deleteExternalFile("wkd_token.dat");
    }

    /**
     * 退出登录
     *
     */
    public static void logout(Activity activity) {
        // The alias is unset using App.getUid() before clearUserInfo runs, and LoginOutEvent is
        // posted only after every preference is reset. A null activity skips the third_login_out
        // request and the finish.
        MiPushClient.unsetAlias(App.getAppContext(), App.getUid(), null);
        PrefernceUtils.putInt(29, 0);
        PrefernceUtils.putBoolean(30, false);
        PrefernceUtils.putBoolean(32, false);
        PrefernceUtils.putBoolean(31, false);
        PrefernceUtils.putString2(18, null);
        PrefernceUtils.putInt(70, 0);
        clearToken();
        App.clearUserInfo();
        PrefernceUtils.putBoolean(67, true);
        BusProvider.post(new LoginOutEvent());
        if (null != activity) {
            HttpManager.requestWithParams(activity, "third_login_out", (HttpManager.ResponseParamsListener) null);
            activity.finish();
        }
    }

    /**
     * 绑定邀请码
     */
    public static void bindPendingInviteCode() {
        // The cache in preference 135 is cleared only by markInvited, so a skipped or failed
        // request leaves the code to be sent on a later call.
        Map<String, String> cache = JsonUtils.toMap(PrefernceUtils.getStringOrDefault(135, ""));
        if (cache != null) {
            String invite_code = cache.get("invite_code");
            if (!TextUtils.isEmpty(invite_code) && App.isLogin()) {
                RestApi.getApiService().userInvitePut(invite_code)
                        .compose(RxSchedulers.io_main())
                        .subscribe(new RxActionSubscriber(
                                (Action1<BaseResponseModel>) o -> markInvited(invite_code, o),
                                (Action1<Throwable>) throwable -> logInviteError(throwable)));
            }
        }
    }

    private static void markInvited(String beinvit_code, BaseResponseModel o) {
        App.getUserInfo().is_invited = 1;
        App.getUserInfo().beinvit_code = beinvit_code;
        PrefernceUtils.putString2(135, "");
    }

    private static void logInviteError(Throwable throwable) {
        Logcat.error(throwable, "open install bindInviteCode error");
    }
}

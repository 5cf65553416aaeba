/*
 * Holds static helpers that connect user actions and app start-up to the server and to local
 * storage. Most methods send one named command through RxHttp, HttpManager or RestApi and handle
 * the reply in callbacks. A reply ends up as toasts, events posted through BusProvider, rows
 * written through the ContentResolver to MyTable URIs, or values stored under numbered
 * PrefernceUtils keys. The class keeps no instance state. Its methods are linked only through
 * shared storage: preference key 56 holds the cached open-screen ad JSON, and key 53 together with
 * a config row keyed by that string's hashCode drives the install-reward report.
 */
package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ActiveItem;
import com.lordenor.wxrd.bean.LikeInterace;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.bean.SubscribeParam;
import com.lordenor.wxrd.bean.ad.AdEvent;
import com.lordenor.wxrd.bean.ad.AdSource;
import com.lordenor.wxrd.bean.ad.AdType;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.UpdateSubscribeEvent;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.AccountDetailFragment;
import com.lordenor.wxrd.ui.HotArticleListCompatFragment;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServerUtils {

    /**
     * Used as the log tag when the launcher shortcut lookup throws.
     */
    private static final String TAG = ServerUtils.class.getSimpleName();

    /**
     * 分享之后 调用服务器
     *
     * @param cmd
     * @param article_id
     * @param data
     */
    public static void shareNumber(String cmd, String article_id, final Runnable data) {
        // The reply map's "score" is parsed to an int. A positive score posts InitUserDataEvent so
        // listeners reload user data, then shows the amount; zero or less shows the generic
        // success prompt. The Runnable runs only on this success path.
        RxHttp.callParams("share_number", map -> {
            int shareNum = JsonUtils.toInt(map.get("score"));
            if (shareNum > 0) {
                // 刷新金币
                BusProvider.post(new InitUserDataEvent());
                ToastUtils.showInfoPrompt(App.getStr(R.string.share_account_value, shareNum));
            } else {
                ToastUtils.showSuccessPrompt(App.getStr(R.string.share_suc));
            }
            if (data != null) {
                data.run();
            }
        }, (isCache, e) -> {
            // The failure callback ignores both arguments and does not run the Runnable, so
            // callers get no completion signal on failure.
            ToastUtils.showToast(R.string.share_fail);
        }, cmd, article_id);
    }

    /**
     * 分享读后感 调用服务器
     *
     * @param cmd
     * @param article_id
     * @param data
     */
    public static void shareMaterial(String cmd, String article_id,
                                     final Runnable data) {

        // Same flow as shareNumber but with the "share_material" command and a different prompt
        // text for a positive score.
        RxHttp.callParams("share_material", map -> {
            int shareNum = JsonUtils.toInt(map.get("score"));
            if (shareNum > 0) {
                // 刷新金币
                BusProvider.post(new InitUserDataEvent());
                ToastUtils.showInfoPrompt(App.getStr(R.string.wx_shareacitivy_share_suc, shareNum));
            } else {
                ToastUtils.showSuccessPrompt(App.getStr(R.string.share_suc));
            }
            if (data != null) {
                data.run();
            }
        }, (isCache, e) -> {
            ToastUtils.showToast(R.string.share_fail);
        }, cmd, article_id);
    }

    /**
     * 向桌面添加账号快捷方式
     *
     * @param context
     * @param accountName  账号名称
     * @param imgUrl       账号图片Url
     * @param accountId    账号ID
     */
    public static void addAccountShortcut(final Context context, final String accountName, final String imgUrl, String accountId) {
        // The checks run in order: id, then name, then duplicate. Each one returns early with a
        // toast, so createAccountShortcut is reached only when all three pass.
        if (TextUtils.isEmpty(accountId)) {
            ToastUtils.showToast("公众号id为空");
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ToastUtils.showToast("公众号名称为空");
            return;
        }
        if (shortcutExists(accountName)) {
            ToastUtils.showToast("快捷方式已存在");
            return;
        }
        RunUtils.runSafely(() -> createAccountShortcut(context, accountId, accountName, imgUrl));
    }

    static void createAccountShortcut(final Context context, final String accountId, final String accountName, final String imgUrl) {
        // Builds the legacy launcher install-shortcut broadcast. The extra "duplicate" set to true
        // lets the launcher accept a second shortcut with the same name; duplicates are held off
        // only by the shortcutExists check in the caller.
        final Intent mIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        mIntent.putExtra("duplicate", true);

        // 设置点击快捷方式的intent,设置该intent后,点击快捷方式就会打开你设置的Activity
        final Intent shortcutIntent = new Intent(context, MoreActivity.class);
        // These extras go to MoreActivity when the shortcut is tapped. "class" carries the
        // fragment class name to open and "account_id" identifies the account.
        shortcutIntent.putExtra("account_id", accountId);
        shortcutIntent.putExtra("shutcat", true);
        shortcutIntent.putExtra("class", AccountDetailFragment.class.getName());

        mIntent.putExtra("android.intent.extra.shortcut.NAME", accountName);
        // 图片设置
        Bitmap bitmap = BitmapFactory.decodeFile(NetWorkConfig.getCacheFile(imgUrl).getAbsolutePath());
        bitmap = ImageUtils.roundCorners(bitmap, 26.0F);
        mIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);

        mIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        // sendBroadcast is fire-and-forget, so the success prompt below does not wait for any
        // answer from the launcher.
        context.sendBroadcast(mIntent);

        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_accountlist_addok));
    }

    /**
     * Unlike the account variant, there is no empty check on title; only the duplicate lookup
     * guards creation.
     */
    public static void addHotArticleShortcut(final Context context, final String title) {
        if (shortcutExists(title)) {
            ToastUtils.showToast("快捷方式已存在");
            return;
        }
        RunUtils.runSafely(() -> createHotArticleShortcut(context, title));
    }

    /**
     * No "duplicate" extra is set here. The icon comes from a bundled drawable instead of a cached
     * download.
     */
    private static void createHotArticleShortcut(final Context context, final String title) {
        final Intent mIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 设置点击快捷方式的intent,设置该intent后,点击快捷方式就会打开你设置的Activity
        final Intent shortcutIntent = new Intent(context, MoreActivity.class);
        shortcutIntent.putExtra("class", HotArticleListCompatFragment.class.getName());
        shortcutIntent.putExtra("shutcat", true);

        // 加载对应的图标
        mIntent.putExtra("android.intent.extra.shortcut.NAME", title);
        mIntent.putExtra("android.intent.extra.shortcut.ICON", BitmapFactory.decodeResource(App.getAppResource(), R.drawable.today_article_lanucher));

        mIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        context.sendBroadcast(mIntent);

        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_accountlist_addok));
    }

    // 快捷方式是否存在
    private static boolean shortcutExists(final String title) {
        // Finds the authority of the launcher's settings provider, then queries its favorites
        // table for a row whose title matches. The result is true only if at least one row exists.
        // A null authority becomes the text "null" in the URI. A null cursor, or any exception
        // (which is logged), yields false, so callers then go on to create the shortcut.
        Cursor cursor = null;
        try {
            final String p = getAuthorityFromPermission(App.getAppContext().getApplicationContext(), "com.android.launcher.permission.READ_SETTINGS");
            final Uri mUri = Uri.parse("content://" + p + "/favorites?notify=true");
            final ContentResolver resolver = App.getAppResolver();
            cursor = resolver.query(mUri, new String[]{"title"}, "title=?", new String[]{title}, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Loger.recordInfo(TAG, e.getMessage());
        } finally {
            // The finally block closes the cursor after the return value has already been computed
            // from it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // 查找声明了该读/写权限的 ContentProvider 的 authority
    private static String getAuthorityFromPermission(Context context, String permission) {
        try {
            // Scans every installed package's providers and returns the authority of the first one
            // whose read or write permission equals the given permission. The package list order
            // decides the winner if several match. The result is null for an empty permission,
            // when nothing matches, or on any exception.
            if (TextUtils.isEmpty(permission)) {
                return null;
            }
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages == null) {
                return null;
            }
            for (PackageInfo info : packages) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Loger.recordInfo(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 后台线程清理缓存
     *
     * @param isClearAll 是否清除所有缓存
     * @param dosth
     */
    public static void clearCacheInBackground(final boolean isClearAll, final Runnable dosth) {
        // Clearing runs on the io scheduler and the callbacks run on the Android main thread.
        // dosth runs on the main thread after a successful clear; on error the stack trace is
        // printed and dosth is not run.
        Observable.create((Subscriber<? super Boolean> subscriber) ->
                clearCacheData(isClearAll, subscriber)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> runIfNotNull(dosth, b), ServerUtils::logClearCacheError);
    }

    private static void clearCacheData(boolean isClearAll, Subscriber subscriber) {

        // time is the start of today, so the partial clear keeps only data from today onward.
        long time = DateUtils.getTodayStart();
        ContentResolver resolver = App.getAppResolver();

        // A full clear deletes every article whose column a is not "-1". A partial clear also
        // requires ct to be before today's start. For example, with isClearAll false, a row with a
        // "3" and a ct from yesterday is deleted, while rows whose a is "-1" survive both modes.
        resolver.delete(MyTable.URI_ARTICLE, isClearAll ? "a!=?" : "ct<? and a !=?",
                isClearAll ? new String[]{"-1"} : new String[]{String.valueOf(time), "-1"});

        // A null selection with null arguments deletes every hotspot row; otherwise only rows with
        // behot_time before today's start are deleted.
        resolver.delete(MyTable.URI_HOTSPOT, isClearAll ? null : "behot_time<?", isClearAll ? null : new String[]{String.valueOf(time)});
        // Both file cache directories are removed whatever the value of isClearAll.
        FileUtils.deleteRecursively(PreferenceManager.cacheDir);
        FileUtils.deleteRecursively(PreferenceManager.imageCacheDir);
        // Emits a single true and then completes. In RxJava 1, an exception thrown inside this
        // create body is routed to onError, which goes to logClearCacheError.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }

    /**
     * Adapts the emitted value to a plain Runnable call; the value b is ignored.
     */
    private static void runIfNotNull(Runnable dosth, Object b) {
        if (dosth != null) dosth.run();
    }

    static void logClearCacheError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Sends "collect_flower" with accountId. A reply is only logged and a failure is ignored, so
     * nothing in the UI or local data changes.
     */
    public static void collectAccountFlower(String accountId) {
        Loger.info("accountId:" + accountId);

        HttpManager.requestWithParams(null, "collect_flower", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean fromCache, int code, Map<String, String> params, String data) {
                Loger.info(this, "result:" + data);
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
            }
        }, accountId);
    }

    /**
     * 订阅账号
     *
     * @param activity
     * @param subscribeTv
     * @param accountItem
     * @param isSubscribe 是否为订阅
     * @param accountName
     * @param accountId
     */
    public static void subscribeAccountWithView(final FragmentActivity activity, final TextView subscribeTv, final SubscribeItem accountItem, final boolean isSubscribe, final String accountName, final String accountId, final Runnable dosth) {
        // Delegates with type 0, which is TYPE_PROMPT, the mode with dialog and prompt feedback.
        subscribeAccountWithType(activity, 0, subscribeTv, accountItem, isSubscribe, accountName, accountId, dosth);
    }

    /**
     * Feedback modes for subscribeAccountWithType. PROMPT shows a dialog or success prompt and
     * posts an event carrying the item. TOAST shows short toasts and posts SubscribeEvent(false).
     * SILENT shows nothing but still posts SubscribeEvent(false, true).
     */
    public static final int TYPE_PROMPT = 0;
    public static final int TYPE_TOAST = 1;

    public static final int TYPE_SILENT = 2;

    /**
     * The annotation has no members or meta-annotations, so it only marks the intended values; the
     * compiler does not restrict the int it annotates.
     */
    public @interface SubscribeType {
    }

    public static void subscribeAccountWithType(final FragmentActivity activity, @SubscribeType final int type, final TextView subscribeTv, final SubscribeItem accountItem, final boolean isSubscribe, final String accountName, final String accountId, final Runnable dosth) {
        // The request carries only accountId; the command name alone tells subscribe from
        // unsubscribe.
        final String cmd = isSubscribe ? "subscribe_account" : "un_subscribe_account";
        HttpManager.requestWithParams(null, cmd, new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean fromCache, int code, Map<String, String> params, String data) {
                // Only the fromCache-true branch updates state and shows success feedback; the
                // else branch shows failure toasts. isSub is flipped rather than set, so it lines
                // up with isSubscribe only if it held the opposite value before the call.
                if (fromCache) {
                    accountItem.isSub = !accountItem.isSub;
                    // 更新显示UI
                    if (subscribeTv != null) {
                        subscribeTv.setSelected(isSubscribe);
                        subscribeTv.setText(isSubscribe ? R.string.already_subscribe : R.string.add_subscribe);
                    }
                    ContentResolver resolver = App.getAppResolver();
                    if (isSubscribe) {
                        if (type == TYPE_PROMPT) {
                            PromptUtils.showSubscribeDialog(activity, accountName, accountId);
                        } else if (TYPE_TOAST == type) {
                            ToastUtils.showToast(R.string.subscribe_success);
                        }
                        // The regex matches both "<em>" and "</em>", so a name like "<em>Tech</em>
                        // Daily" is stored as "Tech Daily". This changes the caller's accountItem
                        // in place.
                        accountItem.name = accountItem.name.replaceAll("</?em>", "");
                        resolver.insert(MyTable.URI_SUBSCRIBE, accountItem.getContentValues());
                    } else {
                        // The delete key is the accountId argument, not a field of accountItem, so
                        // the two must refer to the same account.
                        resolver.delete(MyTable.URI_SUBSCRIBE, "id=?", new String[]{accountId});
                        if (type == TYPE_PROMPT) {
                            ToastUtils.showSuccessPrompt(App.getStr(R.string.subscribe_cancel));
                        } else if (TYPE_TOAST == type) {
                            ToastUtils.showToast(R.string.subscribe_cancel);
                        }
                    }
                    // An event is posted in all three modes, each with a different SubscribeEvent
                    // constructor, so listeners can tell the modes apart.
                    if (type == TYPE_PROMPT) {
                        BusProvider.post(new SubscribeEvent(accountItem));
                    } else if (TYPE_TOAST == type) {
                        BusProvider.post(new SubscribeEvent(false));
                    } else if (type == TYPE_SILENT) {
                        BusProvider.post(new SubscribeEvent(false, true));
                    }
                } else {
                    if (isSubscribe) {
                        ToastUtils.showToast(R.string.subscribe_fail);
                    } else {
                        ToastUtils.showToast(R.string.cancel_subscribe_fail);
                    }
                }
                // dosth runs in every outcome: on success, on the non-success branch, and on
                // failure.
                if (dosth != null) dosth.run();
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
                ToastUtils.showToast(R.string.network_error);
                if (dosth != null) dosth.run();
            }
        }, accountId);
    }

    /**
     * 订阅账号
     *
     * @param activity
     * @param params
     * @param listener
     */
    public static void subscribeWithParam(final FragmentActivity activity, final SubscribeParam params, final RunTaskListener<Boolean> listener) {
        // Only action value 1 means subscribe; any other value is treated as unsubscribe.
        final boolean isSubscribe = 1 == params.action;
        final String cmd = isSubscribe ? "subscribe_account" : "un_subscribe_account";
        HttpManager.requestWithListener(null, cmd, new HttpManager.ResponseListener() {
            @Override
            public void onSuccess2(boolean fromCache, int code, String data) {
                if (fromCache) {
                    // On success, "account_detail" is requested for the same account, and the
                    // local table is updated from that reply. The toasts and
                    // listener.onTaskResult(true) below run at once, without waiting for this
                    // nested request.
                    HttpManager.requestWithListener(this, "account_detail", new HttpManager.ResponseListener() {
                        @Override
                        public void onSuccess2(boolean fromCache, int code, String data) {
                            // activity is captured from the outer call, so this return happens
                            // only when the caller passed null.
                            if (activity == null) return;
                            if (fromCache && !TextUtils.isEmpty(data)) {
                                SubscribeItem item = JsonUtils.fromJson(data, SubscribeItem.class);
                                if (item != null) {
                                    ContentResolver resolver = App.getAppResolver();
                                    if (isSubscribe) {
                                        // The parsed item gets isSub true and a name with the em
                                        // tags stripped before insert. On unsubscribe, the row is
                                        // deleted by params.account_id, and the event still
                                        // carries the parsed item.
                                        item.isSub = isSubscribe;
                                        item.name = item.name.replaceAll("</?em>", "");
                                        resolver.insert(MyTable.URI_SUBSCRIBE, item.getContentValues());
                                    } else {
                                        resolver.delete(MyTable.URI_SUBSCRIBE, "id=?", new String[]{params.account_id});
                                    }
                                    BusProvider.post(new SubscribeEvent(item));
                                }
                            }
                        }

                        @Override
                        public void onFail(boolean fromCache, Exception e) {
                        }
                    }, params.account_id);
                    if (isSubscribe) {
                        // is_open chooses between the subscribe dialog and a plain success prompt.
                        if (params.is_open) {
                            PromptUtils.showSubscribeDialog(activity, params.account, params.account_id);
                        } else {
                            ToastUtils.showSuccessPrompt(App.getStr(R.string.subscribe_success));
                        }
                    } else {
                        ToastUtils.showSuccessPrompt(App.getStr(R.string.subscribe_cancel));
                    }

                    if (listener != null) {
                        listener.onTaskResult(true);
                    }
                } else {
                    if (isSubscribe) {
                        ToastUtils.showToast(R.string.subscribe_fail);
                    } else {
                        ToastUtils.showToast(R.string.cancel_subscribe_fail);
                    }

                    if (listener != null) {
                        listener.onTaskResult(false);
                    }
                }
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
                // On failure, the listener receives onTaskStart and no onTaskResult call.
                ToastUtils.showToast(R.string.network_error);
                if (listener != null) {
                    listener.onTaskStart();
                }
            }
        }, params.account_id);
    }

    public static void sendInterestLike(final LikeInterace params, final RunTaskListener<Boolean> listener) {
        // Only action value 1 means add. The request sends action and article_id, and the outcome
        // only drives toasts and the listener; nothing is stored locally.
        final boolean isAdd = 1 == params.action;
        HttpManager.requestWithListener(null, "likeInterace", new HttpManager.ResponseListener() {
            @Override
            public void onSuccess2(boolean fromCache, int code, String data) {
                if (fromCache) {
                    if (isAdd) {
                        ToastUtils.showInfoPrompt(App.getStr(R.string.add_interest));
                    } else {
                        ToastUtils.showInfoPrompt(App.getStr(R.string.cancel_interest));
                    }
                    if (listener != null) {
                        listener.onTaskResult(true);
                    }
                } else {
                    if (isAdd) {
                        ToastUtils.showToast(R.string.add_interest_fail);
                    } else {
                        ToastUtils.showToast(R.string.cancel_interest_fail);
                    }

                    if (listener != null) {
                        listener.onTaskResult(false);
                    }
                }
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
                ToastUtils.showToast(R.string.network_error);
                if (listener != null) {
                    listener.onTaskStart();
                }
            }
        }, params.action, params.article_id);
    }

    public static void updateMySubscribe(final OnInitListener listener) {
        // The long stored under preference key 44 is sent as the request parameter. On success,
        // header "t" is parsed and written back to key 44, so the next call sends the newest
        // value. After the items are saved, the listener's onInit runs and two events are posted,
        // in that order.
        RxHttp.callItems("my_subscribe_account_item", SubscribeItem.class, (items, cache, headers) -> {
            PrefernceUtils.putLong(44, JsonUtils.toInt(headers.get("t")));
            DbHelper.saveAllAsync(MyTable.URI_SUBSCRIBE, items, true, o -> {
                if (listener != null) {
                    listener.onInit();
                }
                BusProvider.post(new SubscribeEvent());
                BusProvider.post(new UpdateSubscribeEvent());
            });
        }, (cache, err) -> {
            if (listener != null) {
                // When err is null, the error text becomes "NoN" so the listener always receives a
                // string.
                listener.onInitError(err != null ? err.getMessage() : "NoN");
            }
        }, PrefernceUtils.getLong(44));
    }

    public static void fetchRealTimeSearch() {
        // The value is stored under config "hot_search" only when it is non-empty, so an empty
        // reply keeps the previous value.
        RxHttp.call("real_time_search", (httpResponse -> {
            final String itemValue = httpResponse.itemValue;
            if (!TextUtils.isEmpty(itemValue)) {
                DbHelper.saveConfig("hot_search", itemValue);
            }
        }));
    }

    public static void fetchActiveUserConfig() {
        // Missing tonji_status falls back to "0", and a missing or non-positive tonji_time falls
        // back to 5. For example, "0" gives 5 and "12" gives 12. The single row with id 0 is
        // upserted, and errors are ignored.
        RxHttp.callParams(null, "active_user_config", said -> {
            String tonji_status = said.get("tonji_status");
            int tonji_time = JsonUtils.toInt(said.get("tonji_time"));
            DbHelper.upsert(
                    new ActiveItem(0, TextUtils.isEmpty(tonji_status) ? "0" : tonji_status,
                            tonji_time > 0 ? tonji_time : 5), "id=?", new String[]{"0"}, null);
        }, (cache, err) -> {
        });
    }

    public static void reportActiveUserData(String userId, String mode) {
        // With no userId given, the "uid" config value is read asynchronously and reported only if
        // it is non-empty. Otherwise userId is sent directly.
        if (TextUtils.isEmpty(userId)) {
            DbHelper.queryConfig("uid").subscribe(uid -> retryActiveUserData(mode, uid), ServerUtils::logUserError);
        } else {
            RxHttp.call(null, "active_user_data", userId, mode);
        }
    }

    static void retryActiveUserData(String mode, String uid) {
        if (!TextUtils.isEmpty(uid))
            RxHttp.call(null, "active_user_data", uid, mode);
    }

    /**
     * Error handler for fetchOpenScreenAd. It clears key 56 so no earlier cached ad remains after
     * a failed fetch; the Throwable is ignored.
     */
    static void clearOpenScreenAdCache(Throwable here) {
        PrefernceUtils.putString2(56, null);
    }

    static void logUserError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Loads the locally saved subscriptions and sets each account's isSub according to whether the
     * list contains it, which depends on SubscribeItem.equals. When the local list is null or
     * empty, the existing isSub flags are left as they are, not reset to false.
     */
    public static void markSubscribed(ArrayList<SubscribeItem> accountList) {
        if (accountList == null) return;
        final SubscribeItem item = new SubscribeItem();
        ArrayList<SubscribeItem> subList = item.getLists(null, null, null);
        int size = accountList.size();
        if (subList != null && !subList.isEmpty()) {
            for (int i = 0; i < size; i++) {
                SubscribeItem al = accountList.get(i);
                al.isSub = subList.contains(al);
            }
        }
    }

    public static void reportCollectStart() {
        // Sends the OS release string, the current network state and the app version name. Both
        // outcomes only show debug toasts.
        RxHttp.callParams("collect_start", map -> {
            ToastUtils.showDebugToast("己统计用户打开:");
        }, (isCache, e) -> {
            ToastUtils.showDebugToast("统计用户打开失败!");
        }, Build.VERSION.RELEASE, RxHttp.getNetWorkState(App.getAppContext()), PackageUtils.getAppVersionName());
    }

    public static void fetchSystemConfig() {
        // Copies server settings into numbered preference keys. Most fields are written only when
        // non-empty, so a missing field keeps the last stored value. The sub_tan, log_out_open and
        // exchange_mode flags are always written, so a missing field stores false.
        RxHttp.callParams("system_config", map -> {
            if (map != null) {
                String category_refresh = map.get("category_refresh");
                if (!TextUtils.isEmpty(category_refresh)) {
                    PrefernceUtils.putLong(34, JsonUtils.toLong(category_refresh));
                }
                PrefernceUtils.putBoolean(9, 1 == JsonUtils.toInt(map.get("sub_tan")));
                // The value is multiplied by 1000 before storing, so "30" is stored as 30000. Zero
                // is skipped and leaves key 45 unchanged.
                Long new_list_cache = JsonUtils.toLong(map.get("new_list_cache"));
                if (0 != new_list_cache) {
                    PrefernceUtils.putLong(45, new_list_cache * 1000);
                }
                // share_url is stored under both key 121 and key 63.
                putHttpUrl(48, map.get("server_url"));
                putHttpUrl(120, map.get("web_url"));
                putHttpUrl(121, map.get("share_url"));
                putHttpUrl(63, map.get("share_url"));
                putNonEmptyString(127, map.get("novice_red_open"));
                // Key 70 is written only while it still reads -1, and never again by this method
                // after that. Logged-in users get 0; others get the register_guide value.
                if (PrefernceUtils.getInt(70) == -1) {
                    if (App.isLogin()) {
                        PrefernceUtils.putInt(70, 0);
                    } else {
                        PrefernceUtils.putInt(70, JsonUtils.toInt(map.get("register_guide")));
                    }
                }
                String two_packing_pop = map.get("two_packing_pop");
                if (!TextUtils.isEmpty(two_packing_pop)) {
                    PrefernceUtils.putString2(64, two_packing_pop);
                }
                String red_time = map.get("red_time");
                if (!TextUtils.isEmpty(red_time)) {
                    PrefernceUtils.putString2(80, red_time);
                }
                String register_word = map.get("register_word");
                if (!TextUtils.isEmpty(register_word)) {
                    PrefernceUtils.putString2(82, register_word);
                }
                String share_key = map.get("share_key");
                if (!TextUtils.isEmpty(share_key)) {
                    PrefernceUtils.putString2(83, share_key);
                }
                String share_secret = map.get("share_secret");
                if (!TextUtils.isEmpty(share_secret)) {
                    PrefernceUtils.putString2(84, share_secret);
                }
                String invite_key = map.get("invite_key");
                if (!TextUtils.isEmpty(invite_key)) {
                    PrefernceUtils.putString2(87, invite_key);
                }
                String invite_secret = map.get("invite_secret");
                if (!TextUtils.isEmpty(invite_secret)) {
                    PrefernceUtils.putString2(88, invite_secret);
                }
                String invite_share = map.get("invite_share");
                if (!TextUtils.isEmpty(invite_share)) {
                    PrefernceUtils.putString2(85, invite_share);
                }
                String article_share = map.get("article_share");
                if (!TextUtils.isEmpty(article_share)) {
                    PrefernceUtils.putString2(86, article_share);
                }
                String invite_title = map.get("invite_title");
                if (!TextUtils.isEmpty(invite_title)) {
                    PrefernceUtils.putString2(89, invite_title);
                }
                String invite_des = map.get("invite_des");
                if (!TextUtils.isEmpty(invite_des)) {
                    PrefernceUtils.putString2(90, invite_des);
                }
                String hot_view = map.get("hot_view");
                if (!TextUtils.isEmpty(hot_view)) {
                    PrefernceUtils.putString2(91, hot_view);
                }
                String jingxuan = map.get("jingxuan");
                if (!TextUtils.isEmpty(jingxuan)) {
                    PrefernceUtils.putString2(92, jingxuan);
                }
                String paihang = map.get("paihang");
                if (!TextUtils.isEmpty(paihang)) {
                    PrefernceUtils.putString2(93, paihang);
                }
                String zimeiti = map.get("zimeiti");
                if (!TextUtils.isEmpty(zimeiti)) {
                    PrefernceUtils.putString2(94, zimeiti);
                }
                String user_center_banner = map.get("user_center_banner");
                if (!TextUtils.isEmpty(user_center_banner)) {
                    PrefernceUtils.putString2(125, user_center_banner);
                }
                String hot_word = map.get("hot_word");
                if (!TextUtils.isEmpty(hot_word)) {
                    PrefernceUtils.putString2(99, hot_word);
                }
                String share_pyq_times = map.get("share_pyq_times");
                if (!TextUtils.isEmpty(share_pyq_times)) {
                    // Both values are parsed with JsonUtils.toInt after the non-empty check, so
                    // text that is present but not numeric is still written as whatever toInt
                    // returns.
                    PrefernceUtils.putInt(112, JsonUtils.toInt(share_pyq_times));
                }
                String share_pyq_interval = map.get("share_pyq_interval");
                if (!TextUtils.isEmpty(share_pyq_interval)) {
                    PrefernceUtils.putInt(111, JsonUtils.toInt(share_pyq_interval));
                }

                String read_time_back = map.get("read_time_back");
                if (!TextUtils.isEmpty(read_time_back)) {
                    PrefernceUtils.putInt(124, JsonUtils.toInt(read_time_back));
                }
                String stay_time = map.get("stay_time");
                if (!TextUtils.isEmpty(stay_time)) {
                    // Unlike the toInt parses above, this one goes through BaseDataParse.parseInt
                    // with 5 as its second argument.
                    PrefernceUtils.putInt(128, BaseDataParse.parseInt(stay_time, 5));
                }
                putHttpUrl(48, map.get("server_url"));
                putHttpUrl(120, map.get("web_url"));
                putHttpUrl(121, map.get("share_url"));
                putHttpUrl(63, map.get("share_url"));
                putNonEmptyString(137, map.get("user_task_picture"));
                putNonEmptyString(115, map.get("share_article_num_msg"));
                PrefernceUtils.putBoolean(129, 1 == JsonUtils.toInt(map.get("log_out_open")));
                PrefernceUtils.putBoolean(136, 1 == JsonUtils.toInt(map.get("exchange_mode")));

            }
        }, (isCache, e) -> e.printStackTrace());
    }

    /**
     * Skips null and empty values so they never overwrite a stored setting.
     */
    private static void putNonEmptyString(int key, String value) {
        if (!TextUtils.isEmpty(value)) {
            PrefernceUtils.putString2(key, value);
        }
    }

    /**
     * The prefix test accepts values starting with https as well as http. A value without a
     * scheme, or with another scheme, is skipped and the stored URL stays the same.
     */
    private static void putHttpUrl(int key, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            PrefernceUtils.putString2(key, url);
        }
    }

    public static void fetchAdConfig() {
        RxHttp.call("ad_config", (httpResponse -> {
            saveAdConfigValue(httpResponse);
        }));
    }

    /**
     * The raw itemValue is stored unparsed under key 50, and only when it is non-empty.
     */
    static void saveAdConfigValue(HttpResponse httpResponse) {
        final String adConfigValue = httpResponse.itemValue;
        if (!TextUtils.isEmpty(adConfigValue)) {
            PrefernceUtils.putString2(50, adConfigValue);
        }
    }

    /**
     * Fire-and-forget report of four values; both callbacks are empty, so the result is never
     * used.
     */
    public static void collectAdEvent(@AdType.Type int adType, @AdEvent.Event String adEvent, @AdSource.Source int sourceType, int position) {
        HttpManager.requestWithParams(null, "ad_collect", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean fromCache, int code, Map<String, String> params, String data) {

            }

            @Override
            public void onFail(boolean fromCache, Exception e) {

            }
        }, adType, adEvent, sourceType, position);
    }

    public static void queryInstalledAppRecord() {
        // Key 53 holds a string whose hashCode, written as a decimal string, is the config key of
        // the matching record.
        final String packageChange = PrefernceUtils.getString2(53);
        if (!TextUtils.isEmpty(packageChange)) {
            final String jsonKey = String.valueOf(packageChange.hashCode());
            DbHelper.queryConfig(jsonKey).subscribe(back -> reportAppInstallComplete(jsonKey, back), ServerUtils::logCacheError);
        }
    }

    private static void reportAppInstallComplete(String jsonKey, String json) {
        if (!TextUtils.isEmpty(json)) {
            // The record must have the form "<boolean>_<id>". "true_42" reports id 42. "false_42"
            // is skipped because Boolean.valueOf gives false. "true_4_2" splits into three parts
            // and is skipped.
            String[] jsonArray = json.split("_");
            if (2 == jsonArray.length && Boolean.valueOf(jsonArray[0])) {
                final String id = jsonArray[1];
                HttpManager.requestWithParams(null, "down_app_complete", new HttpManager.ResponseParamsListener() {
                    @Override
                    public void onSuccess(boolean fromCache, int code, Map<String, String> params, String data) {
                        Loger.info(this, "params:" + data);
                        // Only when fromCache is true are key 53 and the config row cleared, so
                        // the record is reported once. Any other outcome leaves both in place, and
                        // a later call tries again.
                        if (fromCache) {
                            int coldValue = JsonUtils.toInt(params.get("score"));
                            if (coldValue > 0) {
                                ToastUtils.showInfoPrompt(App.getStr(R.string.app_install_cold_value, coldValue));
                                BusProvider.post(new InitUserDataEvent());
                            }
                            PrefernceUtils.putString2(53, null);
                            DbHelper.removeConfig(jsonKey);
                        }
                    }

                    @Override
                    public void onFail(boolean fromCache, Exception e) {
                    }
                }, id);
            }
        }
    }

    private static void logCacheError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void fetchOpenScreenAd() {
        // The open-screen size keeps a 7.2:9.7 ratio to the screen width. A width of 720 gives
        // about 720x970, and the int cast may take one off because of float rounding. The second
        // size is the full screen.
        final int width = (int) App.sWidth;
        final String openScreenSize = width + "x" + (int) (width / 7.2f * 9.7f);
        final String size = width + "x" + (int) App.sHeight;
        // Success goes to cacheOpenScreenAd and error goes to clearOpenScreenAdCache, so key 56 is
        // either refreshed or emptied.
        RestApi.getApiService().adOpenscreen(openScreenSize, size).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<BaseResponseModel<LocalAd>>(response -> cacheOpenScreenAd(response), ServerUtils::clearOpenScreenAdCache));
    }

    private static void cacheOpenScreenAd(BaseResponseModel<LocalAd> response) {
        final LocalAd localAd = response.getItems();
        // An ad with no image URL or an empty link clears key 56 instead of keeping an older ad.
        if (localAd == null || TextUtils.isEmpty(localAd.imageUrl) || localAd.isUrlEmpty()) {
            PrefernceUtils.putString2(56, null);
            return;
        }
        Loger.recordVerbose("缓存开屏广告:" + localAd.title + " thread:" + Thread.currentThread().getName());
        // The JSON is saved before the image is checked, so for a while key 56 can point to an
        // image that is not yet cached. The download starts only when no cache file exists for
        // that URL.
        PrefernceUtils.putString2(56, JsonUtils.toJson(localAd));
        File ad_cache = NetWorkConfig.getCacheFile(localAd.imageUrl);
        if (ad_cache.exists()) {
            return;
        }
        Loger.info("缓存开屏页图片:" + ad_cache);
        ArticleUtils.downloadCover(localAd.imageUrl);
    }

    public static void reportBaiduAdCensus(int resultCode, String url) {
        // The first argument is fixed at 1. The subscriber is built without callbacks, so the
        // response is not handled here.
        RestApi.getApiService().adBaiduCensus(1, resultCode, url).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber());
    }
}

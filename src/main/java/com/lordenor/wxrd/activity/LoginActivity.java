/*
 * Login screen that offers Weixin authorization, phone login, password reset and a contact page. A
 * tap on the Weixin row shows a progress dialog, registers an ACTION_SECOND task in ActionManager
 * and asks WeixinImpl to authorize. The AuthListener then requests user info, and the request
 * listener passes the JSON from the "items" header to parseUserInfo. parseUserInfo stores the user
 * in preferences and the database, posts bus events, sets result 1, notifies LoginSingleton and
 * finishes. When the stored uid changes to a different account, it also starts a resync of
 * subscriptions and channels. The screen registers on the bus in onCreate and unregisters in
 * onDestroy.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SPK;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.action.MyAction;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.ThirdCancelEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.listener.Task;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class LoginActivity extends MyActivity {

    private WeixinImpl weixinImpl;
    private int from;
    private MyProgressDialog progressDialog;

    /**
     * 登陆对话框
     */
    public static void start(Activity activity) {
        // A null activity makes this a no-op; the same guard applies to both startForResult
        // overloads.
        if (activity != null) {
            final Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                final Intent intent = new Intent(activity, LoginActivity.class);
                fragment.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            }
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        if (activity != null) {
            final Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    /**
     * Set by scheduleDataSync and never cleared, so once a resync starts, back presses are ignored
     * for the rest of this instance.
     */
    private boolean exiting;
    /** Set when the user picks phone login, which then answers the LoginSingleton listener. */
    private boolean toPhoneLogin;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_forgot_pwd)
    TextView tvForgotPwd;
    @BindView(R.id.tv_contact_service)
    TextView tvContactService;
    @BindView(R.id.login_by_phone_textView)
    View mLoginByPhone;

    @Override
    public void onBackPressed() {
        if (!exiting) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        // The dialog is built before binding so every click path that reaches startWeixinAuth has
        // a dialog to show.
        progressDialog = new MyProgressDialog(mContext, R.string.open_wx);
        ButterKnife.bind(this);
        // Needed for the @Subscribe handlers below.
        BusProvider.register(this);
        UMUtils.onEvent("login_show");


        tvForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        tvContactService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

        initWeixin();
    }

    private void initWeixin() {
        // Defaults to 4 when the launching intent has no "from" extra.
        from = getIntent().getIntExtra("from", 4);

        weixinImpl = AuthorizeManager.get().getInstance(this, WeixinImpl.class,
                "YOUR_WEIXIN_APP_ID");

        AuthorizeManager.get().setAuthListener(this, WeixinImpl.class,
                "YOUR_WEIXIN_APP_ID", new AuthListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The cast assumes WeixinImpl reports a SendAuth.Resp; any other type
                        // would throw here.
                        handleAuthResponse((SendAuth.Resp) response);
                    }

                    public void handleAuthResponse(SendAuth.Resp response) {
                        if (response != null) {
                            Loger.e(this, "微信授权成功,根据授权信息请求注册");
                            // The reply for this request arrives in the listener set below with
                            // setRequestListener, not here.
                            weixinImpl.requestUserInfo(LoginActivity.this, response, "login");
                            ToastUtils.showToast(App.getStr(R.string.str_gining, "微信"));
                        } else {
                            onLoginFailed();
                        }
                    }

                    @Override
                    public void onFail(boolean timeOut, Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A timed-out authorization is shown as a cancel, and any other failure as
                        // an auth failure.
                        if (timeOut) {
                            ToastUtils.showToast(R.string.auth_cancel);
                        } else {
                            ToastUtils.showToast(R.string.auth_fail);
                        }
                    }
                });

        //微信获取到用户信息
        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isHttps, int statusCode, Map<String, String> header, String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Loger.e("微信登录授权,设置用户地址");
                if (header != null) {
                    UMUtils.onEvent("login_success");
                    // success is true, so the JSON decides the outcome. expire 2 is stored under
                    // preference key 29, and type 31 becomes a boolean preference key set to true.
                    parseUserInfo(true, 2, 31, header.get("items"), false);// 设置用户数据
                } else {
                    onLoginFailed();
                }
            }

            @Override
            public void onFail(boolean isHttps, Exception e) {
                onLoginFailed();
            }
        });
    }

    private void onLoginFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtils.showToast(App.getStr(R.string.wx_login_faile));
    }

    /**
     * The JSON is parsed to a UserInfo before any stored state changes, so bad input only shows
     * the login_fail toast and leaves the screen open.
     */
    private void parseUserInfo(final boolean success, final int expire, final int type, final String json, final boolean added) {
        JsonUtils.parse(json, UserInfo.class, new Action1<UserInfo>() {
            @Override
            public void call(UserInfo info) {
                if (success && info != null) {
                    App.clearUserInfo();
                    BusProvider.post(new LoginEvent(info, true));

                    SPK.reset();
                    // The previous uid must be read before key 2 is overwritten two lines later,
                    // or an account switch could not be detected.
                    String oldUid = PrefernceUtils.getString2(2);
                    DbHelper.saveConfig("uid", info.uid);
                    PrefernceUtils.putString2(2, info.uid);
                    PrefernceUtils.putString2(18, info.invite_code);
                    PrefernceUtils.putString2(102, json);
                    LoginHelper.saveUserInfo(info);

                    // An empty mobile is skipped so it does not overwrite a number saved earlier.
                    if (!TextUtils.isEmpty(info.mobile)) {
                        PrefernceUtils.putString2(11, info.mobile);
                    }
                    PrefernceUtils.putInt(29, expire);
                    PrefernceUtils.putBoolean(type, true);
                    BusProvider.post(new InitUserDataEvent());
                    MiPushClient.setAlias(App.getAppContext(), info.uid, null);
                    // Set before finish so the caller of startForResult receives result 1.
                    setResult(1);

                    // Resync runs only when a different account was logged in before. For example,
                    // stored "a" and new "b" triggers it, while stored "a" and new "a", or no
                    // stored uid, does not.
                    if (!(TextUtils.isEmpty(oldUid) || oldUid.equals(info.uid))) {
                        scheduleDataSync();
                    }

                    LoginHelper.bindPendingInviteCode();

                    LoginSingleton.getInstance().notifyResult(true);

                    finish();
                } else {
                    ToastUtils.showToast(R.string.login_fail);
                }
            }
        });
    }


    private void scheduleDataSync() {
        exiting = true;
        RunUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                syncUserData();
            }
        });
    }

    /**
     * Replaces the local subscription and channel data with the current account's. It deletes
     * every subscribe row, resets preference key 44 to -1 and calls updateMySubscribe. It then
     * deletes every column row except id "0" and syncs channels, and the result is posted to the
     * bus.
     */
    static void syncUserData() {
        Loger.info("同步用户订阅/频道信息");
        final ContentResolver resolver = App.getAppResolver();

        resolver.delete(MyTable.URI_SUBSCRIBE, null, null);
        PrefernceUtils.putLong(44, -1L);
        ServerUtils.updateMySubscribe(null);

        resolver.delete(MyTable.URI_COLUMN, "id!=?", new String[]{"0"});
        ChannelUtils.syncChannels(new Action1<List<ChannelItem>>() {
            @Override
            public void call(List<ChannelItem> data) {
                notifyChannelList(data);
            }
        });
    }


    /**
     * A failure while posting is reported through ExceptionUtils.fatal instead of escaping the
     * sync callback; the completion log line runs either way.
     */
    private static void notifyChannelList(List data) {
        try {
            BusProvider.post(new NotifyChannelEvent(data));
        } catch (Exception e) {
            ExceptionUtils.fatal(e.getMessage(), "用户登陆成功后，通知桌面切换频道列表数据。此处异常～");
        }
        Loger.info("同步完成,登录用户成功!");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        final ActionManager actionManager = ActionManager.getInstance();
        // A pending ACTION_SECOND task means authorization was started and the screen has come
        // back. The marker is dropped and the dialog closed so the dialog does not stay up if the
        // user returned without finishing.
        if (actionManager.hasTask(MyAction.ACTION_SECOND)) {
            actionManager.removeTask(MyAction.ACTION_SECOND);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        ConfigManager.getInstance().loadCollectConfig(this,
                new Task<CollectUIConfig>() {
                    @Override
                    public void run(CollectUIConfig config) {
                        // Analytics page tracking starts only when a config is returned and its
                        // enabled flag is false; onPause applies the same test to end it.
                        if (config != null && !config.enabled) {
                            MobclickAgent.onPageStart(config.title);
                            MobclickAgent.onResume(LoginActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        ConfigManager.getInstance().loadCollectConfig(this,
                new Task<CollectUIConfig>() {
                    @Override
                    public void run(CollectUIConfig config) {
                        if (config != null && !config.enabled) {
                            MobclickAgent.onPageEnd(config.title);
                            MobclickAgent.onPause(LoginActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        BusProvider.unregister(this);
        // Drops the LoginSingleton listener so it is not kept past this screen, unless phone login
        // took over and still owes the waiting page its answer.
        if (!toPhoneLogin) LoginSingleton.getInstance().clearListener();
        super.onDestroy();
    }

    @Subscribe
    public void onThirdCancelEvent(ThirdCancelEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
        // Any non-null list-load event closes the screen with result 1, the same result a
        // successful login gives.
        if (event != null) {
            setResult(1);
            finish();
        }
    }

    @OnClick({R.id.tv_forgot_pwd, R.id.tv_contact_service, R.id.rl_wechat, R.id.login_by_phone_textView, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_pwd:
                MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(RegistUserFragment.TYPE_RESET,R.string.find_password,R.string.input_phone_hint, R.string.input_check_code, R.string.input_new_pwd, R.string.login,null));
                break;
            case R.id.tv_contact_service:
                Bundle args = new Bundle();
                args.putString("title", App.getStr(R.string.wx_setting_aboutus));
                args.putString("url", "http://www.app.example/about/about.html");
                MoreActivity.startWithFragmentClass(this, WebViewFragment.class, args);
                break;
            // runSafely wraps the start of authorization, so the dialog display and the authorize
            // call run inside it.
            case R.id.rl_wechat:
                UMUtils.onEvent("login");
                RunUtils.runSafely(new Runnable() {
                    @Override
                    public void run() {
                        startWeixinAuth();
                    }
                });
                break;
            case R.id.login_by_phone_textView:
                LoginByPhoneActivity.start(this);
                // Set before finish so onDestroy, which may follow, sees it and keeps the
                // LoginSingleton listener.
                toPhoneLogin = true;
                finish();
                break;
            case R.id.iv_close:
                // Tells the LoginSingleton listener the login failed before the screen closes.
                LoginSingleton.getInstance().notifyResult(false);
                finish();
                break;
        }
    }

    final void startWeixinAuth() {
        // The isShowing check prevents a second show when the row is tapped again during
        // authorization.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // This registration is the marker onResume checks to tell that authorization is under way.
        ActionManager.getInstance().putTask(MyAction.ACTION_SECOND, new Task() {
            @Override
            public void run(Object data) {
                consume(data);
            }
        });
        weixinImpl.authorize(this);
    }

    private static void consume(Object data) {
    }

}

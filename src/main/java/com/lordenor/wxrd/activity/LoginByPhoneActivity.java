/*
 * Lets a user sign in with a phone number and password or through WeChat authorization, then saves
 * the signed-in account and closes. Both paths end in parseLoginResult, which turns a JSON body
 * into a UserInfo and passes it to handleLoginResult. That method stores the uid, invite code, raw
 * body and mobile in preferences, posts LoginEvent and InitUserDataEvent on the bus, sets result
 * code 1 and reports to LoginSingleton. When the new uid differs from the one stored before, local
 * subscriptions and columns are cleared and channels reloaded, and back presses are ignored from
 * then on. The activity stays on the event bus from onCreate to onDestroy so it can react to
 * cancel and list-load-complete events.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.ThirdCancelEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.solvatia.core.listener.Task;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 手机号登陆界面
 */
@ViewClick(ids = {R.id.tv_forgot_pwd, R.id.tv_login, R.id.register_layout,
        R.id.tv_contact_service})
public class LoginByPhoneActivity extends SwipeBackActivity implements
        View.OnClickListener {

    // Shown while WeChat authorization or its follow-up request runs; the cancel, failure and
    // completion paths of that flow hide it again.
    @ID(id = R.id.pb_progress)
    ProgressBar progressBar;

    @ID(id = R.id.rl_wechat)
    View wechatLayout;
    @ID(id = R.id.tv_forgot_pwd)
    TextView forgotPwdView;
    @ID(id = R.id.tv_contact_service)
    TextView contactServiceView;
    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;
    @ID(id = R.id.ll_container1)
    private View container1;
    @ID(id = R.id.ll_container2)
    private View container2;
    @ID(id = R.id.et_login_phone)
    private EditText phoneEdit;
    @ID(id = R.id.et_login_pwd)
    private EditText pwdEdit;
    @ID(id = R.id.iv_delete_phone)
    private View deletePhoneView;
    @ID(id = R.id.iv_delete_pwd)
    private View deletePwdView;
    private TencentQQImpl qqImpl;
    private WeixinImpl weixinImpl;
    // Set in scheduleSubscribeSync when a different account signs in and not cleared anywhere in
    // this class, so onBackPressed ignores the key until the page closes through finish.
    private boolean isBackBlocked;//当前页面是否被点击返回键拦截
    // Read from the "from" intent extra, falling back to 4 when the extra is absent.
    private int fromSource;


    // Opens the login page with the pop-in/pop-out transition; a null activity is ignored.
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginByPhoneActivity.class));
            activity.overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
        }
    }

    /**
     * 启动登陆页面并等待结果
     *
     * @param requestCode 请求码
     */

    public static void startForResult(Fragment fragment, int requestCode) {
        // Starting through the fragment sends the result, 1 on a successful login, back to that
        // fragment; nothing happens if the fragment is null or not attached to an activity.
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                fragment.startActivityForResult(new Intent(activity,
                        LoginByPhoneActivity.class), requestCode);
                activity.overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 当版本小于11时，动画效果写到这里
        if (Build.VERSION.SDK_INT < 11) {
            overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView comes first so the views exist when ViewHelper.init runs, and initViews,
        // which dereferences the @ID-annotated fields, runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        initSwipeBack();
        // Pairs with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two calls.
        BusProvider.register(this);
        ViewHelper.init(this);
        initViews();
    }

    private void initViews() {
        fromSource = getIntent().getIntExtra("from", 4);
        titleBar.setBackListener(v -> {
            onCancelClick(v);
        });


        titleBar.setTitle(R.string.login_app);
        titleBar.setDisplayHome(true);
        // The WeChat row's listener is set here; the other ids handled in onClick are the ones
        // listed in @ViewClick on the class.
        wechatLayout.setOnClickListener(this);
        //按钮删除文字
        bindClearButton(phoneEdit, deletePhoneView);
        bindClearButton(pwdEdit, deletePwdView);

        forgotPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactServiceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //微信登录
        weixinImpl = AuthorizeManager.get().getInstance(this, WeixinImpl.class,
                "YOUR_WECHAT_APP_ID");
        // Receives the outcome of weixinImpl.authorize, which startWechatAuth calls; a usable
        // response is passed to requestUserInfo, whose result arrives in the request listener set
        // below.
        AuthorizeManager.get().setAuthListener(this, WeixinImpl.class,
                "YOUR_WECHAT_APP_ID", new AuthListener() {
                    @Override
                    public void onComplete(Object object) {
                        // onComplete is expected to deliver a SendAuth.Resp; a null one leads to
                        // the failure message in onAuthResponse.
                        SendAuth.Resp resp = (SendAuth.Resp) object;
                        onAuthResponse(resp);
                    }


                    public void onAuthResponse(SendAuth.Resp resp) {
                        if (resp != null) {
                            Loger.recordVerbose(this, "微信授权成功,根据授权信息请求注册");
                            // The result of this request does not come back here but to the
                            // ResponseParamsListener registered on weixinImpl further down.
                            weixinImpl.requestUserInfo(LoginByPhoneActivity.this, resp, "login");
                            ToastUtils.showToast(App.getStr(R.string.str_gining, "微信"));
                        } else {
                            showWechatLoginFailed();
                        }
                    }


                    @Override
                    public void onFail(boolean cancel, Exception exception) {
                        // 8 is View.GONE. A cancelled authorization and a failed one show
                        // different toasts.
                        if (progressBar != null) {
                            progressBar.setVisibility(8);
                        }
                        if (cancel) {
                            ToastUtils.showToast(R.string.auth_cancel);
                        } else {
                            ToastUtils.showToast(R.string.auth_fail);
                        }
                    }
                });
        // The login body is read from the "items" header and parsed with fromTypo 2 and visitTypo
        // 31, while the phone path uses 0 and 62, so the values saved in handleLoginResult differ
        // between the two ways of signing in.
        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isSuccess, int ecode,
                                  Map<String, String> headers, String response) {
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                Loger.recordVerbose("微信登录授权,设置用户地址");
                // A null header map is treated as failure even when the request succeeded;
                // isSuccess and ecode are not consulted.
                if (null != headers) {
                    UMUtils.onEvent("login_success");

                    parseLoginResult(true, 2, 31, headers.get("items"), false);
                } else {
                    showWechatLoginFailed();
                }
            }

            @Override
            public void onFail(boolean cancel, Exception exception) {
                showWechatLoginFailed();
            }

        });

    }

    private void onCancelClick(View v) {
        finish();
    }

    private void showWechatLoginFailed() {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(App.getStr(R.string.wx_login_faile));
    }

    // Keeps the delete icon visible only while the field has text; tapping it empties the field
    // through clearText, and the watcher then hides the icon again.
    private void bindClearButton(final EditText editText, final View deleteView) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisibilityCompat(deleteView, !TextUtils.isEmpty(s));
            }
        });
        deleteView.setOnClickListener(v -> {
            clearText(editText, v);
        });
    }

    static void clearText(EditText editText, View deleteView) {
        editText.setText(null);
    }

    // parseObject delivers its result through a callback; the raw body travels along so
    // handleLoginResult can save it, and a null UserInfo is treated there as failure.
    private void parseLoginResult(final boolean isSuccess, final int fromTypo, final int visitTypo,
                                  final String tempBody, final boolean toast) {


        JsonUtils.parseObject(tempBody, UserInfo.class, object -> {

            handleLoginResult(isSuccess, tempBody, fromTypo, visitTypo, object);
        });

    }

    // Either branch reports to LoginSingleton: true after the account is saved, false with a
    // login-failed toast. A null userInfo counts as failure even when isSuccess is true.
    private void handleLoginResult(boolean isSuccess, final String tempBody, int fromTypo, int visitTypo, UserInfo userInfo) {
        if (isSuccess && userInfo != null) {
            App.clearUserInfo();

            BusProvider.post(new LoginEvent(userInfo, true));

            SPK.reset();
            //记录当前用户id
            String preUid = PrefernceUtils.getString2(2);
            // preUid was read before key 2 is overwritten on the next line; reading it afterwards
            // would make the account-change check below compare the new uid with itself.
            DbHelper.saveConfig("uid", userInfo.uid);
            PrefernceUtils.putString2(2, userInfo.uid);
            PrefernceUtils.putString2(18, userInfo.invite_code);
            PrefernceUtils.putString2(102, tempBody);
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                PrefernceUtils.putString2(11, userInfo.mobile);
            }
            // fromTypo is saved as an int under key 29: 0 for phone login, 2 for WeChat.
            PrefernceUtils.putInt(29, fromTypo);
            // visitTypo is used as a boolean preference key, so the phone path sets key 62 and the
            // WeChat path key 31 to true.
            PrefernceUtils.putBoolean(visitTypo, true);
            BusProvider.post(new InitUserDataEvent());
            MiPushClient.setAlias(App.getAppContext(), userInfo.uid,
                    null);

            // Code 1 is what startForResult callers receive; onListLoadCompleteEvent sets the same
            // code.
            setResult(1);
            //统计登录行为
            RxHttp.call(null, "change_user", preUid, userInfo.uid);

            // Example: preUid "A" and new uid "B" shows the change-user dialog when flag 67 is
            // set, or finishes at once otherwise, and in both cases starts the subscription sync;
            // an empty preUid or the same uid just finishes.
            if (!TextUtils.isEmpty(preUid) && !preUid.equals(userInfo.uid)) {
                if (PrefernceUtils.isFlagSet(67)) {
                    // The page stays open until the dialog's button calls onChangeUserConfirmed.
                    RunUtils.runSafely(() -> {
                        showChangeUserDialog();
                    });
                } else {
                    finish();
                }
                //与之前登陆帐号不相同,同步订阅信息
                scheduleSubscribeSync();
            } else {
                finish();
            }
            // These still run after finish was called, because finish only schedules the end of
            // the activity and this method continues.
            LoginHelper.bindPendingInviteCode();
            LoginSingleton.getInstance().notifyResult(true);
        } else {
            LoginSingleton.getInstance().notifyResult(false);
            ToastUtils.showToast(R.string.login_fail);
        }
    }

    // The dialog has only a positive button; confirming dismisses it and finishes the activity.
    final void showChangeUserDialog() {
        new AlertDialog.Builder(this)

                .setMessage(R.string.change_user_info)
                .setPositiveButton(R.string.i_know, (dialog, which) -> {
                    onChangeUserConfirmed(dialog, which);
                })
                .show();
    }

    private void onChangeUserConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void scheduleSubscribeSync() {
        // Back is blocked before the background work starts, so the key cannot close the page
        // while local data is being replaced.
        isBackBlocked = true;
        RunUtils.runAsync(() -> {
            syncUserSubscribes();
        });
    }

    // Called through RunUtils.runAsync from scheduleSubscribeSync. The local subscribe and column
    // rows are removed first, then loadChannels refills the channel list and the result is posted
    // as NotifyChannelEvent.
    static void syncUserSubscribes() {
        Loger.info("同步用户订阅/频道信息");
        ContentResolver resolver = App.getAppResolver();
        resolver.delete(MyTable.URI_SUBSCRIBE, null, null);
        // Preference key 44 is set to -1 before the server sync state is reset by the next call.
        PrefernceUtils.putLong(44, -1L);
        //重置到服务器的同步状态
        ServerUtils.updateMySubscribe(null);
        // The selection "id!=?" with argument "0" keeps only the column row whose id is 0 and
        // deletes all others.
        resolver.delete(MyTable.URI_COLUMN, "id!=?", new String[]{"0"});

        ChannelUtils.loadChannels(new Action1<List<ChannelItem>>() {
            @Override
            public void call(List<ChannelItem> o) {
                notifyChannelList(o);
            }
        }, null);
    }

    // A failure while posting is passed to ExceptionUtils.fatal instead of being thrown, so the
    // completion log line still runs.
    private static void notifyChannelList(final List result) {
        try {
            BusProvider.post(new NotifyChannelEvent(result));
        } catch (Exception e) {
            ExceptionUtils.fatal(e.getMessage(), "用户登陆成功后，通知桌面切换频道列表数据。此处异常～");
        }
        Loger.info("同步完成,登录用户成功!");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //手机号登录
                if (validateInput()) {
                    // The request is sent only after validateInput passes; phone number and
                    // password follow the listener as trailing arguments.
                    HttpManager.requestWithListener(this, "phone_login", new HttpManager.ResponseListener() {
                        @Override
                        public void onSuccess2(boolean isSuccess, int ecode, String tempBody) {
                            if (isSuccess) {
                                InputMethodUtils.hideSoftInputFromActivity(LoginByPhoneActivity.this);
                                // The keyboard is hidden before parsing; phone logins pass
                                // fromTypo 0 and visitTypo 62.
                                parseLoginResult(isSuccess, 0, 62, tempBody, true);
                            } else {
                                // Only error code 200364 gets its own message; every other code
                                // falls back to the generic login-failed toast.
                                switch (ecode) {
                                    case 200364:
                                        //密码错误
                                        ToastUtils.showToast(R.string.pwd_error);
                                        break;
                                    default:
                                        ToastUtils.showToast(R.string.login_fail);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFail(boolean cancel, Exception exception) {
                            // A cancelled request is reported as a network problem rather than as
                            // a failed login.
                            if (cancel) {
                                ToastUtils.showToast(R.string.no_network_info);
                            } else {
                                ToastUtils.showToast(R.string.login_fail);
                            }
                        }
                    }, phoneEdit.getText().toString(), pwdEdit.getText().toString());
                }
                break;
            // register_layout has no body of its own, so it falls through to the WeChat branch and
            // starts the same authorization.
            case R.id.register_layout:
            case R.id.rl_wechat:
                //微信授权登录
                UMUtils.onEvent("login");
                RunUtils.runSafely(() -> {
                    startWechatAuth();
                });
                break;
            case R.id.tv_forgot_pwd:
                // Password reset reuses RegistUserFragment in TYPE_RESET mode inside MoreActivity,
                // with string resources supplying its texts.
                MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(RegistUserFragment.TYPE_RESET,
                        R.string.find_password,
                        R.string.input_phone_hint,
                        R.string.input_check_code,
                        R.string.input_new_pwd,
                        R.string.login,
                        null));
                break;
            case R.id.tv_contact_service:
                //客服中心
                Bundle args = new Bundle();
                args.putString("title", App.getStr(R.string.wx_setting_aboutus));
                args.putString("url", "http://www.news-app.example/about/about.html");
                // The contact page is a WebViewFragment hosted by MoreActivity, which receives the
                // "title" and "url" entries of the bundle.
                MoreActivity.startWithFragmentClass(LoginByPhoneActivity.this, WebViewFragment.class, args);
                break;
            default:
                break;
        }
    }

    final void startWechatAuth() {
        progressBar.setVisibility(View.VISIBLE);
        // Task 2 is stored before authorize so that the next onResume finds it, removes it and
        // hides the spinner; the task body itself does nothing.
        ActionManager.getInstance().putTask(2, new Task() {
            @Override
            public void run(Object o) {
                ignoreEvent(o);
            }
        });
        weixinImpl.authorize(LoginByPhoneActivity.this);
    }

    private static void ignoreEvent(Object o) {
    }

    /**
     * 登录输入验证
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, shaking the container of that
        // field: empty phone, empty password, phone format, password length. With both fields
        // empty only the phone message appears. The phone must be 1 followed by ten digits, so
        // "13800000000" passes and the ten-digit "1380000000" fails; a 5-character password fails,
        // while 6 and 20 characters pass.
        Editable inputPhone = phoneEdit.getText();
        Editable inputPwd = pwdEdit.getText();

        if (TextUtils.isEmpty(inputPhone)) {
            ToastUtils.showToast(R.string.phone_empty_info);
            AnimationUtils.shake(this, container1);
        } else if (TextUtils.isEmpty(inputPwd)) {
            ToastUtils.showToast(R.string.pwd_empty_info);
            AnimationUtils.shake(this, container2);
        } else if (!inputPhone.toString().matches("1\\d{10}")) {
            ToastUtils.showToast(R.string.phone_number_error);
            AnimationUtils.shake(this, container1);

        } else if (6 > inputPwd.length() || 20 < inputPwd.length()) {
            ToastUtils.showToast(R.string.pwd_format_error);
            AnimationUtils.shake(this, container2);
        } else {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqImpl != null) {
            qqImpl.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionManager manager = ActionManager.getInstance();
        // A pending task 2 means startWechatAuth ran before this resume, so the spinner it showed
        // is hidden and the marker cleared.
        if (manager.hasTask(2)) {
            manager.removeTask(2);
            progressBar.setVisibility(View.GONE);
        }
        // Page analytics start only when a config is loaded and its enabled flag is false; onPause
        // repeats the same check for the matching end calls.
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config != null && !config.enabled) {
                    MobclickAgent.onPageStart(config.title);
                    MobclickAgent.onResume(LoginByPhoneActivity.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config != null && !config.enabled) {
                    MobclickAgent.onPageEnd(config.title);
                    MobclickAgent.onPause(LoginByPhoneActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once isBackBlocked is set, the back key does nothing and the page leaves only through
        // finish.
        if (!isBackBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onThirdCancelEvent(ThirdCancelEvent thirdCancelEvent) {
        // Hides the WeChat spinner when a ThirdCancelEvent is posted on the bus.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 登陆成功后关闭页面
     */
    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent loadCompleteEvent) {
        // A non-null event sets result 1 and closes the page, which also ends a page whose back
        // key is blocked.
        if (loadCompleteEvent != null) {
            setResult(1);
            finish();
        }

    }
}

/*
 * Drives WeChat sign-in and account binding for one Activity through a shared WeixinImpl. Login
 * starts authorization behind a progress dialog. A non-null SendAuth.Resp then becomes a user-info
 * request. Its "items" JSON is parsed into a UserInfo, which is saved, broadcast on the bus and
 * reported to LoginSingleton. Binding uses the same WeixinImpl but installs its own request
 * listener, so the flow started last decides how the next server reply is handled. Every login
 * failure path and the login server reply close the progress dialog; binding never shows it.
 */
package cn.callerio.news.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.quavanor.wxkd.R;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

public class WeixinLoginHelper {
    private Activity activity;
    private WeixinImpl weixinImpl;
    private ProgressDialog progressDialog;
    /**
     * When true, the Activity is finished after a successful login; the one-argument constructor
     * passes true.
     */
    private boolean finishOnLogin;
    private boolean syncSubscribe;

    public WeixinLoginHelper(Activity activity, boolean finishOnLogin) {
        this.activity = activity;
        this.finishOnLogin = finishOnLogin;
        // Back press and outside touch can both cancel the dialog, so the user is never stuck
        // behind it.
        progressDialog = new ProgressDialog(activity, R.style.MyDialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        weixinImpl = AuthorizeManager.get()
                .getInstance(activity, WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
    }

    public WeixinLoginHelper(Activity activity) {
        this(activity, true);
    }

    public void loginWithWeixin() {
        // Authorization is started first; the listeners below then carry the flow: auth result to
        // requestUserInfo with the "login" tag, and the server reply to parseLoginResponse.
        RunUtils.runSafely(this::startAuthorize);

        AuthorizeManager.get().setAuthListener(activity, WeixinImpl.class, "YOUR_WEIXIN_APP_ID", new AuthListener() {

            @Override
            public void onComplete(Object object) {
                // The result object is expected to be a SendAuth.Resp; any other type throws
                // ClassCastException here.
                handleLoginAuth((SendAuth.Resp) object);
            }

            public void handleLoginAuth(SendAuth.Resp resp) {
                if (resp != null) {
                    Loger.recordVerbose(this, "微信授权成功,根据授权信息请求注册");
                    // The dialog stays up after this request is sent, until the request listener
                    // below answers.
                    weixinImpl.requestUserInfo(activity, resp, "login");
                    ToastUtils.showToast(App.getStr(R.string.str_gining, "微信"));
                } else {
                    showLoginFailure();
                }
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                dismissDialog();
                // Cancel and failure get different toasts, but the dialog is closed first in both
                // cases.
                if (isCancel) {
                    ToastUtils.showToast(R.string.auth_cancel);
                } else {
                    ToastUtils.showToast(R.string.auth_fail);
                }

            }
        });

        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean request, int statusCode, Map<String, String> params,
                                  String error) {

                dismissDialog();
                Loger.recordVerbose("微信登录授权,设置用户地址");
                // A null params map counts as failure; otherwise only the "items" entry is parsed,
                // with request=true so onLoginSuccess accepts any non-null user.
                if (params != null) {
                    UMUtils.onEvent("login_success");
                    parseLoginResponse(true, params.get("items"));
                } else {
                    showLoginFailure();
                }
            }

            @Override
            public void onFail(boolean request, Exception e) {
                showLoginFailure();
            }
        });
    }

    private void dismissDialog() {
        // Skips dismissal once the Activity is finishing, and catches anything dismiss throws, so
        // a late reply cannot crash the screen.
        try {
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginFailure() {
        ToastUtils.showToast(App.getStr(R.string.wx_login_faile));
        dismissDialog();
    }

    private void parseLoginResponse(boolean request, String items) {
        JsonUtils.parseObject(items, UserInfo.class, userInfo -> onLoginSuccess(request, userInfo));
    }

    private void onLoginSuccess(boolean request, UserInfo userInfo) {
        // Both a false request flag and a null user end in the login_fail toast.
        if (request && userInfo != null) {
            // User info is saved before LoginEvent and InitUserDataEvent are posted, so their
            // handlers read the new user's stored data.
            LoginHelper.saveUserInfo(userInfo);
            BusProvider.post(new LoginEvent(userInfo, true));
            BusProvider.post(new InitUserDataEvent());
            // The push alias is set to the new uid; logout unsets it with App.getUid().
            MiPushClient.setAlias(App.getAppContext(), userInfo.uid, null);
            activity.setResult(1);
            String lastUid = PrefernceUtils.getString2(2);
            if (!TextUtils.isEmpty(lastUid) && !lastUid.equals(userInfo.uid)) {
                scheduleSubscriptionSync();
            }
            // The pending LoginSingleton listener is answered before the Activity may be finished.
            LoginSingleton.getInstance().notifyResult(true);
            if (finishOnLogin) {
                activity.finish();
            }
        } else {
            ToastUtils.showToast(R.string.login_fail);
        }
    }

    private void scheduleSubscriptionSync() {
        syncSubscribe = true;
        // In the task given to RunUtils.runAsync, every row of the local subscribe table is
        // deleted and preference 44 is reset to -1 before ServerUtils refetches subscriptions.
        RunUtils.runAsync(() -> {
            Loger.info("同步用户订阅/频道信息");
            App.getAppResolver().delete(MyTable.URI_SUBSCRIBE, null, null);
            PrefernceUtils.putLong(44, -1L);
            ServerUtils.updateMySubscribe(null);
        });
    }

    /**
     * 给已登录的用户绑定微信账号
     */
    public void bindWeixin() {
        // No progress dialog is shown here. The request listener set below replaces the login one
        // on the shared WeixinImpl.
        ToastUtils.showCustomToast(R.string.open_wx);
        weixinImpl.setAuthListener(new AuthListener() {

            @Override
            public void onComplete(Object object) {
                handleBindAuth((SendAuth.Resp) object);
            }

            public void handleBindAuth(SendAuth.Resp resp) {
                if (resp != null) {
                    Loger.recordVerbose(this, "微信授权成功,根据授权信息绑定用户");
                    // The "binding" tag marks this request; its reply arrives in the request
                    // listener below.
                    weixinImpl.bindAccount(activity, resp, "binding");
                } else {
                    ToastUtils.showToast(App.getStr(R.string.wx_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
            }
        });

        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean request, int statusCode, Map<String, String> params,
                                  String error) {
                // Success sets the flag at key 31. A positive score is appended to the prompt: for
                // example, score 20 shows the user_bind_ok text followed by 20. A score of 0 or
                // less shows the plain completion prompt.
                if (request) {
                    PrefernceUtils.putBoolean(31, true);
                    int score = JsonUtils.parseInt(params.get("score"));
                    if (score > 0) {
                        ToastUtils.showInfoPrompt(App.getStr(R.string.user_bind_ok) + score);
                    } else {
                        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_bind_complete));
                    }
                    BusProvider.post(new InitUserDataEvent());
                } else {
                    // Failed replies are routed by statusCode rather than by the error text.
                    handleBindError(R.string.wx_bind_faile, statusCode);
                }
            }

            @Override
            public void onFail(boolean request, Exception e) {
                ToastUtils.showToast(R.string.wx_bind_faile);
            }
        });

        weixinImpl.authorize(activity);
    }

    private void handleBindError(@StringRes int defRes, int code) {
        // Three known server codes get their own message, and any other code shows defRes. Code
        // 200345 needs a dialog rather than a toast, so its builder is handed to RunUtils.runTask.
        switch (code) {
            case 200308:
                ToastUtils.showToast(R.string.already_bind);
                break;
            case 200309:
                ToastUtils.showToast(R.string.other_bind);
                break;
            case 200345:
                RunUtils.runTask(this::buildRepeatBindDialog);
                break;
            default:
                ToastUtils.showToast(defRes);
                break;
        }
    }

    /**
     * Returns the builder without showing it; its single button closes the dialog through
     * closeDialog.
     */
    AlertDialog.Builder buildRepeatBindDialog() {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.repeat_bind_info)
                .setPositiveButton(R.string.i_know, (di, which) -> closeDialog(di, which));
    }

    static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * No-op handler that startAuthorize registers with ActionManager under key 2.
     */
    static void doNothing(Object value) {
    }

    /**
     * Runs through runSafely from loginWithWeixin. It shows the progress dialog, registers the
     * no-op task under key 2, and then opens WeChat authorization.
     */
    void startAuthorize() {
        progressDialog.show();
        ActionManager.getInstance().putTask(2, WeixinLoginHelper::doNothing);
        weixinImpl.authorize(activity);
    }
}

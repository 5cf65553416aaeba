/*
 * Shows a full-screen X5WebView that loads the url from the start intent and lets the page call
 * native actions through named JS bridge handlers. onCreate binds the views, builds the web view,
 * reads the title, url and thumbnail extras and prepares the two share instances. It then installs
 * the chrome client and registers every handler before the first load, so the page can call them
 * as soon as it runs. Handlers parse the page's data string, mostly as JSON, then share, download,
 * log in or open other screens. Download progress reaches a dialog through a listener posted on
 * RxStickyBus, and onDestroy releases the singletons' callbacks and destroys the web view.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.CallBackSingleton;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.X5WebView;
import com.github.lzyzsd.jsbridge.X5WebViewChromeClient;
import com.quavanor.wxkd.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.AddAddressFragment;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.GrayImageView;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action0;

public class WebActivity extends SwipeBackActivity {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_more)
    GrayImageView ivMore;
    @BindView(R.id.new_title)
    DivideRelativeLayout newTitle;
    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_back)
    GrayImageView ivBack;
    /**
     * This field is not bound from the layout. onCreate builds it and adds it to nonVideoLayout,
     * so it is null before then.
     */
    X5WebView webView;
    @BindView(R.id.fv_frame)
    FrameLayout fvFrame;
    protected ArrayList<String> urlHistory = new ArrayList<>();
    private boolean isFirstLoad = true;
    private String url;
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    /**
     * onCreate sets this to the activity itself. Handlers reach the activity through
     * getHostActivity, which returns null before that assignment.
     */
    private FragmentActivity hostActivity;
    private WebChromeClient chromeClient;
    /**
     * Holds the intent's cover image url, replaced by a default when empty and passed straight to
     * ArticleUtils.downloadCover.
     */
    private String thumbUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jsbridge_webview2);
        // Binding must come before any use of tvTitle, ivBack, tvClose or nonVideoLayout below,
        // since they are null until then.
        ButterKnife.bind(this);
        initSwipeBack();
        // The web view is built with the application context rather than this activity, and sized
        // to fill nonVideoLayout.
        webView = new X5WebView(App.getAppContext(), null);
        nonVideoLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This is assigned before the share instances are created, because getHostActivity
        // supplies the activity they are built for.
        hostActivity = this;
        Intent intent = getIntent();
        // The title extra only seeds the header, because onReceivedTitle replaces it with any
        // non-empty page title.
        if (intent != null && intent.hasExtra("title")) {
            tvTitle.setText(intent.getStringExtra("title"));
        }
        if (intent != null) {
            url = intent.getStringExtra("url");
            thumbUrl = intent.getStringExtra("webview_thumb");
        }
        ivBack.setOnClickListener(this::onBackClicked);
        tvClose.setOnClickListener(this::onCloseClicked);

        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = "http://file.reader-app.example/share.png";
        }
        ArticleUtils.downloadCover(thumbUrl);
        // If the first lookup throws, the second is never attempted, so both share fields stay
        // null and the exception is only printed.
        try {
            qqShare = AuthorizeManager.get().getInstance(getHostActivity(), TencentQQImpl.class, "YOUR_QQ_APP_ID");
            weixinShare = AuthorizeManager.get().getInstance(getHostActivity(), WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chrome client and the handlers are installed before loadUrlIfPresent, so the first
        // page load already gets title and progress updates and can call the handlers.
        setupChromeClient(webView);

        registerJsHandlers();

        loadUrlIfPresent();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    final FragmentActivity getHostActivity() {
        return hostActivity;
    }

    /**
     * A missing or empty url extra leaves the page blank. Otherwise the load runs through
     * RunUtils.runSafely.
     */
    private void loadUrlIfPresent() {
        if (!TextUtils.isEmpty(url)) {
            RunUtils.runSafely(this::loadUrl);
        }
    }

    final void loadUrl() {
        webView.loadUrl(url);
        Loger.e("打开网页的url:" + url);
    }

    /**
     * Each string is the name the page uses to call a handler, and each handler receives the
     * page's data string and a CallBackFunction. Several handlers ignore both. Both "openTask" and
     * "KeepMakingMoney" open NewSignFragment.
     */
    private void registerJsHandlers() {
        webView.registerHandler("copyText", WebActivity::copyText);
        webView.registerHandler("downloadApp", this::downloadApp);
        webView.registerHandler("openSourceUrl", this::openSourceUrl);
        webView.registerHandler("activityTakeIn", this::loginAndCallback);
        webView.registerHandler("shareWxf", this::shareWeixinCircle);
        webView.registerHandler("shareWxhy", this::shareWeixin);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::shareOneKeyCircle);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::shareOneKeyWeixin);
        webView.registerHandler("shareQzone", this::shareQzone);
        webView.registerHandler("shareQhy", this::shareQq);
        webView.registerHandler("shareQhyPic", this::shareQhy);
        webView.registerHandler("openTask", this::openSignFragment);
        webView.registerHandler("openRecord", this::openExchangeRecord);
        webView.registerHandler("JumpGoodsDetail", this::openGoodsDetail);
        webView.registerHandler("bindPhoneNumber", this::openUserInfo);
        webView.registerHandler("KeepMakingMoney", this::openSign);
        webView.registerHandler("bindAddress", this::openAddAddress);
        webView.registerHandler("startWx", this::openApp);
        webView.registerHandler("jumpUpper", this::finishActivity);
        webView.registerHandler("jumpInvite", this::openInvite);
        webView.registerHandler("bindWeixin", this::loginWeixin);
    }

    /**
     * Copies non-empty data as text. The callback is never invoked.
     */
    static void copyText(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            TextUtil.copyText(data);
        }
    }

    /**
     * Data that fails to parse leaves app null, so downloadSpreadApp does nothing and no ad event
     * is recorded. A parsed app is recorded with collectAdEvent even when its url is empty and no
     * download starts.
     */
    final void downloadApp(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            SpreadApp app = null;
            try {
                app = JsonUtils.fromJson(data, SpreadApp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadSpreadApp(app);
            if (app != null) {
                ServerUtils.collectAdEvent(4, "click", 1, app.id);
            }
        }
    }

    /**
     * Expects JSON with a url key. A missing, empty or non-http url is ignored. Because "https"
     * also starts with "http", both schemes open WebAdFragment inside MoreActivity.
     */
    final void openSourceUrl(String data, CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(data);

        if (params != null) {
            String url = params.get("url");
            if (TextUtils.isEmpty(url))
                return;
            if (!url.startsWith("http"))
                return;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            MoreActivity.startWithFragmentClass((Activity) getHostActivity(), WebAdFragment.class, bundle);
        }
    }

    /**
     * Nothing else happens until LoginHelper's listener fires with the login outcome.
     */
    final void loginAndCallback(String data, CallBackFunction function) {
        LoginHelper.checkLoginWithListener(getHostActivity(),
                success -> handleLoginResult(function, success));
    }

    /**
     * If preference flag 62 is not set, a callback is stored in CallBackSingleton to answer the
     * page later, and phone binding opens when the user is logged in. If the flag is set, the page
     * is answered with null at once.
     */
    private void handleLoginResult(CallBackFunction function, boolean success) {
        if (!PrefernceUtils.isFlagSet(62)) {
            CallBackSingleton
                    .getInstance()
                    .setCallback(result ->
                            invokeCallback(function, result));
            if (App.isLogin()) {
                UserInfoActivity.startBindPhone(getHostActivity(), true);
            }
        } else {
            function.onCallBack(null);
        }
    }

    /**
     * Answers the page with null whatever result arrives, and skips a null function.
     */
    private static void invokeCallback(CallBackFunction function, Object result) {
        if (function != null) {
            function.onCallBack(null);
        }
    }

    /**
     * All share handlers follow one pattern. parseShareInfo returns null for empty or unparseable
     * data, and then the handler does nothing. Otherwise the share is reported through
     * ArticleUtils.shareArticleToPlatform with a platform name and shareInfo.from, then handed to
     * a share instance with a numeric type, which is 1 here and 2 in shareWeixin.
     */
    final void shareWeixinCircle(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
            weixinShare.share(getHostActivity(), 1, shareInfo, null);
        }
    }

    final void shareWeixin(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN.getName(), shareInfo.from);
            weixinShare.share(getHostActivity(), 2, shareInfo, null);
        }
    }

    /**
     * Works like shareWeixinCircle, but goes through weixinShare.shareOneKey instead of share.
     */
    final void shareOneKeyCircle(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
            weixinShare.shareOneKey(getHostActivity(), 1, shareInfo, null);
        }
    }

    final void shareOneKeyWeixin(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN.getName(), shareInfo.from);
            weixinShare.shareOneKey(getHostActivity(), 2, shareInfo, null);
        }
    }

    /**
     * The listener is set on the single qqShare instance and replaces whichever one an earlier QQ
     * handler set. Only a failure has a visible effect, a share_fail toast.
     */
    final void shareQzone(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.QZONE.getName(), shareInfo.from);
            qqShare.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object data) {

                }

                @Override
                public void onFail(boolean isCancelled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);
                }
            });
            qqShare.share(getHostActivity(), 4, shareInfo, null);
        }
    }

    final void shareQq(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            qqShare.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object data) {

                }

                @Override
                public void onFail(boolean isCancelled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);

                }
            });
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.QQ.getName(), shareInfo.from);
            qqShare.share(getHostActivity(), 5, shareInfo, null);
        }
    }

    /**
     * Shares through qqShare with type 10 like the other QQ handlers, but never reports to
     * ArticleUtils.shareArticleToPlatform.
     */
    final void shareQhy(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo != null) {
            qqShare.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object data) {

                }

                @Override
                public void onFail(boolean isCancelled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);

                }
            });
            qqShare.share(getHostActivity(), 10, shareInfo, null);
        }

    }

    final void openSignFragment(String data, CallBackFunction function) {
        startFragmentClass(NewSignFragment.class, false, null);
    }

    /**
     * Ignores the page data and always opens the same exchange-record page in WebViewFragment.
     */
    final void openExchangeRecord(String data, CallBackFunction function) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "兑换记录");
        bundle.putString("url", "http://www.reader-site.example/exchange/record");
        startFragmentClass(WebViewFragment.class, true, bundle);
    }

    /**
     * goods_id is appended to the detail url as given, without encoding. For example,
     * {"goods_id":"17"} produces a url ending in goods_id=17.
     */
    final void openGoodsDetail(String data, CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(data);

        if (params != null) {
            String url = params.get("goods_id");
            Bundle bundle = new Bundle();
            bundle.putString("title", "详情");
            bundle.putString("url", "http://www.reader-site.example/exchange/detail?goods_id=" + url);
            startFragmentClass(WebViewFragment.class, true, bundle);
        }
    }

    final void openUserInfo(String data, CallBackFunction function) {
        UserInfoActivity.startBindPhone(getHostActivity(), false);
    }

    final void openSign(String data, CallBackFunction function) {
        startFragmentClass(NewSignFragment.class, false, null);
    }

    final void openAddAddress(String data, CallBackFunction function) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.add_address));
        MoreActivity.startWithFragmentClass((Activity) getHostActivity(), AddAddressFragment.class, bundle);
    }

    final void openApp(String data, CallBackFunction function) {
        weixinShare.openApp(getHostActivity());
    }


    /**
     * After onCreate, getHostActivity returns this activity, so the handler closes the current
     * screen.
     */
    final void finishActivity(String data, CallBackFunction function) {

        FragmentActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    /**
     * Logs the invite event first, then opens the page whose url NetWorkConfig.getUidUrl builds
     * from "/user/invite".
     */
    final void openInvite(String data, CallBackFunction function) {
        if (getHostActivity() != null) {

            UMUtils.onEvent("user_invate_persion");
            Bundle bundle = new Bundle();
            bundle.putString("title", "邀请好友");
            bundle.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
            startFragmentClass(WebViewFragment.class, true, bundle);
        }

    }

    private void loginWeixin(String data, CallBackFunction function) {
        if (getHostActivity() != null) {
            new WeixinLoginHelper(getHostActivity(), false).bindWeixin();
        }
    }

    /**
     * A null app or an empty url does nothing. Otherwise DownManager starts the download, and an
     * enqueue event keyed by the app's url carries a progress listener for that download.
     */
    private void downloadSpreadApp(SpreadApp data) {

        if (data != null) {
            if (TextUtils.isEmpty(data.url))
                return;

            DownManager.download(getHostActivity(), data, true, false);
            RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(
                    data.url, createDownloadListener(data)));
        }
    }

    /**
     * Builds a 0–100 horizontal dialog. The positive button only hides it, while the negative
     * button hides it and runs action. Back can cancel it, but a tap outside cannot.
     */
    private ProgressDialog createDownloadDialog(final Action0 action) {
        ProgressDialog dialog = new ProgressDialog(getHostActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("文件下载");
        dialog.setMax(100);
        dialog.setIndeterminate(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", WebActivity::dismissDialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
                (di, which) -> onDialogCancel(action, di, which));
        return dialog;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog is dismissed first, and a null action is skipped.
     */
    static void onDialogCancel(Action0 action, DialogInterface dialog,
                               int which) {
        dialog.dismiss();
        if (action != null) {
            action.call();
        }
    }

    /**
     * Each listener builds its own dialog when it is created. The dialog's cancel action stops
     * this app's download through DownManager.
     */
    private OkDownloadEnqueueListener createDownloadListener(final SpreadApp data) {
        return new OkDownloadEnqueueListenerAdapter() {
            ProgressDialog progressDialog = createDownloadDialog(() -> cancelDownload(data));

            @Override
            public void onStart(int status) {
                // The isFinishing check avoids showing a dialog on an activity that is closing,
                // which the window manager would reject.
                if (!progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onProgress(int progress, long current, long total) {
                // Incrementing by the difference effectively sets the bar to progress: at 40 with
                // progress 55 it adds 15. The number format replaces the default count text with
                // the formatted current and total sizes.
                int _percent = progressDialog.getProgress();
                progressDialog.incrementProgressBy(progress - _percent);
                progressDialog.setProgressNumberFormat(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
            }

            @Override
            public void onRestart() {
                // A restarted download shows the same dialog again if it was hidden.
                if (!progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed only while the activity is alive, and it is never shown
                // again by this listener unless a restart arrives.
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            private void cancelDownload(SpreadApp data) {
                DownManager.cancelDownload(getHostActivity(), data);
            }
        };
    }

    private boolean progressPassed;

    public void setupChromeClient(final X5WebView x5WebView) {
        chromeClient = new X5WebViewChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the header keeps its previous text. A non-empty
                // title also resets the bar to 0 and fades it back in.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                tvTitle.setText(title);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                ViewCompat.animate(mProgressBar).alpha(1);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Adding 10 makes the bar move at once. A raw 25 shows as 35, and a raw 90 already
                // counts as done.
                newProgress = newProgress + 10;

                // Becomes true the first time the shifted value exceeds 30, that is a raw value
                // above 20, and nothing here resets it.
                if (!progressPassed && newProgress > 30) {
                    progressPassed = true;
                }
                // The bar only moves forward. After onReceivedTitle resets it to 0 it climbs
                // again, but a lower report never pulls it back.
                if (mProgressBar.getProgress() < newProgress) {
                    mProgressBar.setProgress(newProgress);
                }
                // At 100 or more, which is any raw value of 90 or above, the bar fades out over
                // 300 ms but stays VISIBLE until the next title arrives.
                if (newProgress >= 100) {
                    ViewCompat.animate(mProgressBar).alpha(0).setDuration(300);
                }

            }

        };

        x5WebView.setWebChromeClient(chromeClient);
    }


    @Nullable
    private ShareInfo parseShareInfo(String data) {
        ShareInfo shareInfo = null;
        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtils.fromJson(data, ShareInfo.class);
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.thumb)) {
                ArticleUtils.downloadCover(shareInfo.thumb);
            }
        }
        return shareInfo;
    }

    @Override
    public void onDestroy() {
        // Clearing the login listener and the stored page callback keeps the singletons from
        // calling back into this finished activity. The web view is detached from nonVideoLayout
        // before destroy, and super runs last.
        urlHistory.clear();

        LoginSingleton.getInstance().clearListener();
        CallBackSingleton.getInstance().clearCallback();
        WebViewUtils.applyWebSettings((WebView) webView);
        nonVideoLayout.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * A null context does nothing. The bundle's entries, such as title, url and webview_thumb,
     * become the extras that onCreate reads.
     */
    public static void startWebActivity(Activity context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history while there is any, and shows the close button so
        // the user can still leave in one tap. Only with no history left does back close the
        // activity.
        if (webView.canGoBack()) {
            tvClose.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Hosts a bridge-enabled WebView page inside a title-bar fragment and exposes native actions to
 * that page. onActivityCreated reads the title, URL and share thumbnail from the fragment
 * arguments. It then configures the view's settings, chrome client, page client and download
 * listener and registers the named bridge handlers, and only after that schedules the first load.
 * Page scripts reach native code through those handlers, which parse a JSON payload and start
 * sharing, downloads, login checks or new screens, and also through toWx on the added script
 * interface. Links and user-opened windows never navigate in place: http(s) targets open in a
 * separate WebAdFragment screen.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.CallBackSingleton;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.video.VideoEnabledWebChromeClient;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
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
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.model.annotation.NotProguard;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action0;

/**
 * The owning screen drives this fragment through OperatListener: onOperation(4) reloads the page
 * and onOperation(5) acts as back. The fragment re-launches itself with new title and url
 * arguments to show further pages such as the exchange record, goods detail and invite pages.
 */
public class WebViewFragment extends TitleBarFragment implements OperatListener {
    /**
     * Distinct URLs in insertion order, kept unique by addUrl and emptied in onDestroy.
     */
    protected ArrayList<String> urlList = new ArrayList<>();
    /**
     * Share thumbnail URL taken from the "webview_thumb" argument, with a fixed default when that
     * argument is empty.
     */
    private String thumbUrl;
    private boolean enabled = true;
    @ID(id = R.id.fv_frame)
    FrameView frameView;
    /**
     * Page address from the "url" argument; initWebView loads it on every scheduleInit.
     */
    private String url;
    @ID(id = R.id.nonVideoLayout)
    ViewGroup nonVideoLayout;
    @ID(id = R.id.videoLayout)
    ViewGroup videoLayout;

    private WeixinImpl weixin;

    /**
     * Set once, the first time load progress passes 30, so the frame's content is revealed only a
     * single time per fragment.
     */
    private boolean pageShown;

    private TencentQQImpl tencentQQ;
    @ID(id = R.id.pb_progress)
    ProgressBar progressBar;
    @ID(id = R.id.webview)
    BridgeWebView webView;
    private TitleBar titleBar;
    /**
     * Kept in a field because onOperation needs its onBackPressed result to choose between leaving
     * video mode and finishing the activity.
     */
    private VideoEnabledWebChromeClient chromeClient;

    @Override
    public View createContent(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_jsbridge_webview, viewGroup, false);
        // Binds the @ID-annotated fields (frame, layouts, progress bar, WebView) to views in the
        // inflated layout, so they are usable from onActivityCreated onward.
        ViewHelper.init(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.titleBar = getTitleBar();
        this.titleBar.setDisplayHome(true);
        this.frameView.setProgressShown(true);
        // getArguments() must be non-null here; every start of this fragment in this class passes
        // a bundle with "title" and "url".
        this.titleBar.setTitle(getArguments().getString("title"));
        this.url = getArguments().getString("url");
        thumbUrl = getArguments().getString("webview_thumb");
        // The cover is prefetched up front, so a share triggered later from the page can use it
        // without waiting.
        if (TextUtils.isEmpty(thumbUrl)) thumbUrl = "http://file.reader.example/share.png";
        ArticleUtils.downloadCover(thumbUrl);
        // Captured before the clients are set up, so onProgressChanged measures the time from
        // setup to the first meaningful progress.
        long startTime = System.currentTimeMillis();
        // Both platform helpers are kept in fields and reused by every share handler, so listeners
        // set on tencentQQ replace the ones set by earlier shares.
        tencentQQ = AuthorizeManager.get().getInstance(getActivity(), TencentQQImpl.class, "YOUR_QQ_APP_ID");
        weixin = AuthorizeManager.get().getInstance(getActivity(), WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
        WebViewUtils.applyWebSettings(this.webView);
        setupChromeClient(this.webView, startTime);
        setupWebViewClient(this.webView);
        WebViewUtils.bindDownloadListener(getActivity(), this.webView);
        // Handlers are registered before the load is scheduled, so bridge calls the page makes
        // while loading find a handler.
        registerJsHandlers();
        scheduleInit();
    }

    private void scheduleInit() {

        // Also called from onOperation(4), so a reload repeats both the loadUrl and the interface
        // registration.
        RunUtils.runSafely(() -> initWebView());
    }

    final void initWebView() {
        this.webView.loadUrl(this.url);
        Loger.e("打开网页的url:" + this.url);
        // Exposes JavaSpriptInterface to page scripts under the name "listener", so a page calls
        // it as listener.toWx(...).
        this.webView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
    }

    private void registerJsHandlers() {
        // Each bridge name maps to one handler with the raw payload string and the page's reply
        // callback. Only the activityTakeIn path ever replies; the other handlers act and return
        // nothing to the page.
        this.webView.registerHandler("copyText", (s, callBackFunction) -> copyText(s, callBackFunction));
        this.webView.registerHandler("downloadApp", (s, callBackFunction) -> downloadApp(s, callBackFunction));
        this.webView.registerHandler("openSourceUrl", (s, callBackFunction) -> openSourceUrl(s, callBackFunction));
        this.webView.registerHandler("activityTakeIn", (s, callBackFunction) -> login(s, callBackFunction));
        this.webView.registerHandler("shareWxf", (s, callBackFunction) -> shareWxCircle(s, callBackFunction));
        this.webView.registerHandler("shareWxhy", (s, callBackFunction) -> shareWx(s, callBackFunction));
        this.webView.registerHandler("share2WeChatTimelineByOneKey", (s, callBackFunction) -> shareOneKeyWxCircle(s, callBackFunction));
        this.webView.registerHandler("share2WeChatFriendsByOneKey", (s, callBackFunction) -> shareOneKeyWx(s, callBackFunction));
        this.webView.registerHandler("shareQzone", (s, callBackFunction) -> shareQzone(s, callBackFunction));
        this.webView.registerHandler("shareQhy", (s, callBackFunction) -> shareQq(s, callBackFunction));
        this.webView.registerHandler("shareQhyPic", (s, callBackFunction) -> shareQhy(s, callBackFunction));
        this.webView.registerHandler("openTask", (s, callBackFunction) -> openSignFragment(s, callBackFunction));
        this.webView.registerHandler("openRecord", (s, callBackFunction) -> openExchangeRecord(s, callBackFunction));
        this.webView.registerHandler("JumpGoodsDetail", (s, callBackFunction) -> openGoodsDetail(s, callBackFunction));
        this.webView.registerHandler("bindPhoneNumber", (s, callBackFunction) -> openUserInfo(s, callBackFunction));
        this.webView.registerHandler("KeepMakingMoney", (s, callBackFunction) -> openSign(s, callBackFunction));
        this.webView.registerHandler("bindAddress", (s, callBackFunction) -> openAddAddress(s, callBackFunction));
        this.webView.registerHandler("startWx", (s, callBackFunction) -> openWeixinApp(s, callBackFunction));
        this.webView.registerHandler("jumpUpper", (s, callBackFunction) -> finishActivity(s, callBackFunction));
        this.webView.registerHandler("jumpInvite", (s, callBackFunction) -> openInvite(s, callBackFunction));
        this.webView.registerHandler("bindWeixin", (s, callBackFunction) -> bindWeixin(s, callBackFunction));
    }

    /**
     * Empty or null payloads are ignored; otherwise the whole payload string is copied as text,
     * not parsed as JSON.
     */
    static void copyText(String data, CallBackFunction callBackFunction) {
        if (!TextUtils.isEmpty(data)) {
            TextUtil.copyText(data);
        }
    }

    /**
     * Parses the payload as a SpreadApp. A parse failure is only logged and leaves app null, so no
     * download starts and no ad event is sent.
     */
    final void downloadApp(String data, CallBackFunction callBackFunction) {
        if (!TextUtils.isEmpty(data)) {
            SpreadApp app = null;

            try {
                app = JsonUtils.fromJson(data, SpreadApp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // enqueueDownload does its own null and empty-URL checks, which is why it runs before
            // the null check below.
            enqueueDownload(app);
            if (app != null) {
                ServerUtils.collectAdEvent(4, "click", 1, app.id);
            }
        }
    }

    final void openSourceUrl(String data, CallBackFunction callBackFunction) {
        // A null map (for example from an unparsable payload) means nothing opens; the "url" key
        // must be present and non-empty.
        Map<String, String> reault = JsonUtils.toMap(data);
        if (reault != null) {
            String url = reault.get("url");

            // Only a prefix check: both http and https addresses pass, while other schemes are
            // dropped without notice.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, bundle);
            }
        }
    }

    /**
     * The login check runs first; its result is handed on, but handleActivityTakeIn decides only
     * on preference flag 62 and App.isLogin().
     */
    final void login(String data, CallBackFunction callBackFunction) {
        LoginHelper.checkLoginWithListener(getActivity(),
                (isLogin) -> handleActivityTakeIn(callBackFunction, isLogin));
    }

    /**
     * When flag 62 is not set, the page's reply is deferred: it is stored in CallBackSingleton and
     * sent only when that callback fires. When the flag is set, the page gets a null reply at
     * once.
     */
    private void handleActivityTakeIn(CallBackFunction callBackFunction, boolean isLogin) {
        if (!PrefernceUtils.isFlagSet(62)) {
            CallBackSingleton.getInstance().setCallback((result) -> respondEmpty(callBackFunction, result));

            // If the user is not logged in, the callback stays stored but nothing is opened here;
            // it is dropped if onDestroy clears the singleton first.
            if (App.isLogin()) {
                UserInfoActivity.startBindPhone(getActivity(), true);
            }
        } else {
            callBackFunction.onCallBack(null);
        }
    }

    /**
     * The result is ignored, so the page always receives null; the null check covers a reply
     * callback that was never given.
     */
    private static void respondEmpty(CallBackFunction callBackFunction, Object result) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack(null);
        }
    }

    /**
     * Every share handler first parses the payload with parseShareInfo and does nothing on an
     * empty or unparsable payload. It then reports the share for the article id and source and
     * hands the info to the chosen platform helper with a target code.
     */
    final void shareWxCircle(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
            // Differs from shareOneKeyWxCircle only in calling share rather than shareOneKey on
            // the same helper with the same target code.
            weixin.share(getActivity(), 1, shareInfo, null);
        }
    }

    final void shareWx(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN.getName(), shareInfo.from);
            weixin.share(getActivity(), 2, shareInfo, null);
        }
    }

    final void shareOneKeyWxCircle(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
            weixin.shareOneKey(getActivity(), 1, shareInfo, null);
        }
    }

    final void shareOneKeyWx(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.WEIXIN.getName(), shareInfo.from);
            weixin.shareOneKey(getActivity(), 2, shareInfo, null);
        }
    }

    /**
     * The QQ-based shares install a fresh AuthListener on the shared tencentQQ helper before
     * sharing: a failure or cancel shows a share-failed toast and success is silent.
     */
    final void shareQzone(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.QZONE.getName(), shareInfo.from);
            tencentQQ.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object result) {
                }

                @Override
                public void onFail(boolean canceled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);
                }
            });
            tencentQQ.share(getActivity(), 4, shareInfo, null);
        }
    }

    /**
     * Unlike shareQzone, the listener is set before the share is reported; the result is the same
     * because both steps run before share is called.
     */
    final void shareQq(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            tencentQQ.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object result) {
                }

                @Override
                public void onFail(boolean canceled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);
                }
            });
            ArticleUtils.shareArticleToPlatform(shareInfo.id,
                    ShareEnum.QQ.getName(), shareInfo.from);
            tencentQQ.share(getActivity(), 5, shareInfo, null);
        }
    }

    /**
     * Sends with its own target code and, unlike the other share handlers, does not report the
     * share through ArticleUtils.
     */
    final void shareQhy(String data, CallBackFunction callBackFunction) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo != null) {
            tencentQQ.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object result) {
                }

                @Override
                public void onFail(boolean canceled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);
                }
            });
            tencentQQ.share(getActivity(), 10, shareInfo, null);
        }
    }

    /**
     * Ignores the payload and opens the same screen as openSign.
     */
    final void openSignFragment(String data, CallBackFunction callBackFunction) {
        startFragment(NewSignFragment.class, false, null);
    }

    /**
     * Opens a nested WebViewFragment; the "title" and "url" keys are the ones onActivityCreated
     * reads back.
     */
    final void openExchangeRecord(String data, CallBackFunction callBackFunction) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "兑换记录");
        bundle.putString("url", "http://www.reader.example/exchange/record");
        startFragment(WebViewFragment.class, true, bundle);
    }

    /**
     * Only goods_id is read from the payload map. If that key is absent, string concatenation puts
     * the text null into the query, and the value is appended without URL encoding.
     */
    final void openGoodsDetail(String data, CallBackFunction callBackFunction) {
        Map<String, String> reault = JsonUtils.toMap(data);
        if (reault != null) {
            String goodsId = reault.get("goods_id");
            Bundle bundle = new Bundle();
            bundle.putString("title", "详情");
            bundle.putString("url", "http://www.reader.example/exchange/detail?goods_id=" + goodsId);
            startFragment(WebViewFragment.class, true, bundle);

        }

    }

    /**
     * The false argument differs from the true passed in handleActivityTakeIn; the payload is
     * ignored.
     */
    final void openUserInfo(String data, CallBackFunction callBackFunction) {
        UserInfoActivity.startBindPhone(getActivity(), false);
    }

    final void openSign(String data, CallBackFunction callBackFunction) {
        startFragment(NewSignFragment.class, false, null);
    }

    /**
     * Only a title is passed; the payload is ignored.
     */
    final void openAddAddress(String data, CallBackFunction callBackFunction) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.add_address));
        MoreActivity.startWithFragmentClass((Activity) getActivity(), AddAddressFragment.class, bundle);
    }

    final void openWeixinApp(String data, CallBackFunction callBackFunction) {
        weixin.openApp(getActivity());
    }

    /**
     * Null check covers a bridge call that arrives after the fragment has detached from its
     * activity.
     */
    final void finishActivity(String data, CallBackFunction callBackFunction) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The invite URL is built by NetWorkConfig.getUidUrl from the path, and the event is counted
     * before the page opens.
     */
    final void openInvite(String data, CallBackFunction callBackFunction) {
        if (getActivity() != null) {
            UMUtils.onEvent("user_invate_persion");
            Bundle bundle = new Bundle();
            bundle.putString("title", "邀请好友");
            bundle.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
            startFragment(WebViewFragment.class, true, bundle);
        }
    }

    /**
     * Skipped when the fragment is detached, since the helper needs an activity.
     */
    private void bindWeixin(String data, CallBackFunction callBackFunction) {
        if (getActivity() != null) {
            new WeixinLoginHelper(getActivity(), false).bindWeixin();
        }
    }

    /**
     * Every URL load that this client sees is consumed (returns true), so the main WebView never
     * follows a link itself; the initial loadUrl is not routed through this method.
     */
    public void setupWebViewClient(BridgeWebView bridgeWebView) {
        bridgeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    ServerUtils.collectAdEvent(7, "click", 2, 0);
                    MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, bundle);
                } else {
                    // Other schemes are handed to whichever app can open them
                    try {
                        // Any other scheme, for example a tel: or app link, is sent as an
                        // ACTION_VIEW intent; if no app can handle it, the exception is only
                        // logged.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(268435456);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
                // Cancelling makes the WebView abandon any load with a certificate error instead
                // of showing it.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Focus is taken back after each page load so the WebView receives key and text
                // input.
                bridgeWebView.requestFocus();
            }
        });
    }


    /**
     * A null app or one without a URL starts nothing. Otherwise the download is started first and
     * then a sticky event carries a progress listener keyed by the app URL, so whoever handles
     * that URL can attach it even if it subscribes later.
     */
    private void enqueueDownload(SpreadApp app) {
        if (app != null) {
            if (TextUtils.isEmpty(app.url)) {
                return;
            }

            DownManager.download(getActivity(), app, true, false);

            RxStickyBus.getInstance()
                    .post(new DownloadCallbackEnqueueEvent(app.url,
                            createDownloadListener(app)));
        }
    }

    /**
     * The dialog shows 0 to 100 as a determinate bar, matching the percent values that onProgress
     * receives.
     */
    private ProgressDialog createDownloadDialog(final Action0 action) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back dismisses the dialog, and touches outside it do not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("文件下载");
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);

        // "Background download" only closes the dialog, so the download keeps running.
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
                "后台下载", (d, w) -> dismissDialog(d, w));
        // "Cancel download" closes the dialog and then runs the given action, which cancels the
        // download.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载",
                (d, w) -> dismissAndRunAction(action, d, w));

        return progressDialog;
    }

    private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * A null action makes this a plain dismiss.
     */
    static void dismissAndRunAction(Action0 action, DialogInterface d, int w) {
        d.dismiss();

        if (null != action) {
            action.call();
        }
    }

    /**
     * Each call builds a listener with its own dialog, created when the listener is constructed
     * (in enqueueDownload), not when the download starts.
     */
    private OkDownloadEnqueueListener createDownloadListener(final SpreadApp app) {
        OkDownloadEnqueueListener downloadListener = new OkDownloadEnqueueListenerAdapter() {
            // The cancel action captures this app, so the negative button stops exactly the
            // download this listener reports on.
            ProgressDialog progressDialog = createDownloadDialog(new Action0() {
                @Override
                public void call() {
                    cancelDownload(app);
                }
            });

            private void cancelDownload(SpreadApp app) {

                DownManager.cancelDownload(getActivity(), app);
            }

            @Override
            public void onStart(int progress) {
                // The isShowing check keeps repeated start or restart events from showing the
                // dialog again; the dialog also reappears after being hidden with "background
                // download".
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onProgress(int percent, long download, long total) {
                // incrementProgressBy with the difference sets the bar to percent. For example,
                // old 30 and percent 45 give an increment of 15 and a bar at 45; a lower percent
                // gives a negative step.
                int oldProgress = progressDialog.getProgress();
                progressDialog.incrementProgressBy(percent - oldProgress);
                progressDialog.setProgressNumberFormat(FileUtils.formatSize(download) +
                        "/" + FileUtils.formatSize(total));
            }

            @Override
            public void onRestart() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                // Only a finish closes the dialog on its own; start and restart reopen it if the
                // user had hidden it.
                progressDialog.dismiss();
            }
        };

        return downloadListener;
    }

    /**
     * The chrome client is built on the video and WebView layouts bound in createContent, so this
     * must run after ViewHelper.init.
     */
    public void setupChromeClient(BridgeWebView bridgeWebView, final long startTime) {
        this.chromeClient = new VideoEnabledWebChromeClient(this.videoLayout, this.webView) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Reveal the content once, after the page is partly loaded
                if (!pageShown && newProgress > 30) {
                    pageShown = true;
                    // The choice depends on how long loading took: for example, progress 35
                    // arriving 800 ms after startTime calls setContainerShown(true), while
                    // arriving at 300 ms calls showContainer(true).
                    if (System.currentTimeMillis() - startTime > 500) {
                        frameView.setContainerShown(true);
                    } else {
                        frameView.showContainer(true);
                    }
                }
                // At 100 the bar fades to transparent over 300 ms on API levels above 11; older
                // levels hide it at once.
                if (100 == newProgress) {
                    if (Build.VERSION.SDK_INT > 11) {
                        ViewCompat.animate(progressBar).alpha(0).setDuration(300);
                    } else {
                        progressBar.setVisibility(8);
                    }
                }
            }

            @Override
            public boolean onCreateWindow(WebView nwebView, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                boolean result;

                // A user-opened new window gets a throwaway WebView whose first link opens in an ad page
                if (!isDialog && isUserGesture) {
                    // This WebView is never attached to a layout. Its client stays on the default
                    // route for non-http URLs and for calls after the fragment has detached, and
                    // it returns true for every URL, so the new window itself loads nothing.
                    final WebView newWebView = new WebView(nwebView.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (getActivity() != null && !TextUtils.isEmpty(url)
                                    && url.startsWith("http")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                ServerUtils.collectAdEvent(4, "click", 2, 0);
                                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, bundle);
                                // Destroyed right after its first http URL is handed off, so each
                                // user-opened window yields at most one new screen.
                                newWebView.destroy();
                            }
                            return true;
                        }
                    });

                    // The new WebView must be set on the transport and the message sent, or the
                    // opener's window request gets no WebView.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    result = true;
                } else {
                    // Dialog windows and windows opened without a user gesture take the default
                    // handling.
                    result = super.onCreateWindow(nwebView, isDialog, isUserGesture, resultMsg);
                }

                return result;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A page title, when present, replaces the "title" argument shown since
                // onActivityCreated; an empty title keeps the current one.
                if (!TextUtils.isEmpty(title)) {
                    titleBar.setTitle(title);
                }
            }
        };
        bridgeWebView.setWebChromeClient(this.chromeClient);
    }

    @Nullable
    private ShareInfo parseShareInfo(String data) {
        ShareInfo shareInfo = null;
        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtils.fromJson(data, ShareInfo.class);
            if (null != shareInfo && !TextUtils.isEmpty(shareInfo.thumb)) {
                ArticleUtils.downloadCover(shareInfo.thumb);
            }
        }

        return shareInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onOperation(int what, Bundle args) {
        switch (what) {
            case 4:
                scheduleInit();
                break;
            case 5:
                // When the chrome client consumes the back action, the normal layout is restored
                // and the video layout hidden; otherwise, if still attached, the activity
                // finishes.
                if (this.chromeClient.onBackPressed()) {
                    this.nonVideoLayout.setVisibility(View.VISIBLE);
                    this.videoLayout.setVisibility(View.GONE);
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Keeps urlList free of duplicates while preserving order; the contains check scans the whole
     * list.
     */
    protected void addUrl(String url) {
        if (!urlList.contains(url)) {
            urlList.add(url);
        }
    }

    @Override
    public void onDestroy() {
        // The singletons are cleared before super.onDestroy, so a deferred activityTakeIn reply or
        // login listener cannot reach this destroyed fragment.
        this.urlList.clear();
        LoginSingleton.getInstance().clearListener();
        CallBackSingleton.getInstance().clearCallback();
        WebViewUtils.scheduleCleanup(webView);
        super.onDestroy();
    }

    /**
     * Inner (non-static) class, so toWx reaches the fragment's activity through getActivity().
     */
    public class JavaSpriptInterface {
        @JavascriptInterface
        @NotProguard
        public void toWx(String keys) {
            FragmentActivity activity = getActivity();
            ServerUtils.collectAccountFlower(keys);
            WeixinImpl weixinImpl = AuthorizeManager.get().getInstance(getActivity(), WeixinImpl.class,
                    "YOUR_WEIXIN_APP_ID");
            weixinImpl.openApp(getActivity());
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
            if (!TextUtils.isEmpty(keys)) {
                clipboardManager.setText(keys);
            }
            ToastUtils.showToast("微信号已复制");
        }
    }
}

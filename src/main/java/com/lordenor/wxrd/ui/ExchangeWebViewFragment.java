/*
 * Hosts a remote exchange page in a WebView under a title bar and lets that page's JavaScript call
 * back into native code. onActivityCreated reads the "title" and "url" arguments, then builds the
 * title bar and WebView, loads the url and registers a bridge object under the name "listener".
 * The page's clickGoods call asks for confirmation and then submits a goods_exchange request
 * through exchangeGift. clickAlipay checks phone binding and login before it opens the Alipay
 * page. onPause and onResume use mTitleBar, so they rely on initView having run first.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.dialog.ExchangeListDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ExchangeWebViewFragment extends TitleBarFragment implements View.OnClickListener {

    /**
     * Used both as the id of the extra title bar text button and as a case in onClick, so it must
     * stay distinct from R.id.titlebar_back.
     */
    private static final int EXCHANGE_CENTER_ITEM = 1;
    @ID(id = R.id.frameview)
    FrameView mFrameView;
    @ID(id = R.id.progressbar)
    ProgressBar mProgressBar;
    @ID(id = R.id.webview)
    WebView mWebView;

    private String mTitle;
    private TitleBar mTitleBar;
    String mUrl;
    /**
     * Latches to true the first time load progress passes 30, so the container is revealed only
     * once per fragment instance.
     */
    boolean isInit;

    public static Fragment instance() {
        ExchangeWebViewFragment self = new ExchangeWebViewFragment();
        return self;
    }

    /**
     * Sends goods_exchange with the goods id as its parameter. When onFail reports onCache, a
     * retry dialog calls this method again with the same id; otherwise only a network error toast
     * is shown.
     */
    void exchangeGift(final String goodses_id) {

        HttpManager.requestWithParams(null, "goods_exchange", new HttpManager.ResponseParamsListener() {

            @Override
            public void onFail(boolean onCache, Exception e) {
                if (onCache) {
                    RunUtils.runSafely(() -> {
                        if (getActivity() != null) {
                            PromptUtils.showNoNetworkDialogAsync(getActivity(), (dialog, which) -> exchangeGift(goodses_id));
                        }
                    });
                } else {
                    ToastUtils.showToast(App.getStr(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(boolean onCache, int errcode, Map<String, String> params, String descrip) {

                if (getActivity() != null) {

                    // Only a value of 1 counts as a completed exchange; every other value takes
                    // the failure branch below.
                    int is_change = JsonUtils.toInt(params.get("is_changed"));

                    if (1 == is_change) {

                        // Posts on the bus so subscribers reload user data after a successful
                        // exchange.
                        BusProvider.post(new InitUserDataEvent());

                        RunUtils.runSafely(() -> new AlertDialog.Builder(getActivity()).setMessage(R.string.gift_exchange_success)
                                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).show());

                    } else {

                        int score_enough = JsonUtils.toInt(params.get("score_enough"));

                        int site_exits = JsonUtils.toInt(params.get("site_exist"));

                        int mobile_exist = JsonUtils.toInt(params.get("mobile_exist"));

                        // The dialog gets the flags in the order site_exist, mobile_exist,
                        // score_enough, which differs from the order they are read, so keep this
                        // array order if either side changes.
                        ExchangeListDialog.createInstance(new int[]{site_exits, mobile_exist, score_enough}).show(getFragmentManager(), null);
                    }
                }
            }
        }, goodses_id);

    }

    /**
     * Without arguments, mTitle and mUrl stay null and initView then uses those nulls.
     */
    public void initData() {
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
            mUrl = getArguments().getString("url");
        }
    }

    public void initView() {
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(mTitle);
        mTitleBar.addTextButton(EXCHANGE_CENTER_ITEM, R.string.exchange_chargeflow, this);

        mFrameView.setProgressShown(true);

        // Captured here so the chrome client below can measure the time from setup to the first
        // visible progress.
        final long mStartTime = System.currentTimeMillis();
        WebViewUtils.applyWebSettings(mWebView);
        WebViewUtils.bindDownloadListener(getActivity(), mWebView);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link here and returning true keeps navigation inside this WebView
                // rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Example: if progress first exceeds 30 after 700 ms, then 700 > 500 and the
                // container shows at once; at 200 ms it is shown with a delay instead.
                if (!isInit && newProgress > 30) {
                    isInit = true;
                    if (System.currentTimeMillis() - mStartTime > 500) {
                        mFrameView.setContainerShown(true);
                    } else {
                        mFrameView.delayShowContainer(true);
                    }
                }

                if (100 == newProgress) {
                    // On newer SDKs the bar fades to alpha 0 over 300 ms but stays in the layout;
                    // older ones remove it with GONE.
                    if (Build.VERSION.SDK_INT > 11) {
                        ViewCompat.animate(mProgressBar).alpha(0).setDuration(300);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }

                }
            }
        });

        RunUtils.runSafely(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
                // "listener" is the JavaScript object name the page must use, for example
                // listener.clickGoods(id, title).
                mWebView.addJavascriptInterface(new JavaSpriptInterface(ExchangeWebViewFragment.this), "listener");
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first because initView reads mTitle and mUrl.
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // title bar back button
            case R.id.titlebar_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case EXCHANGE_CENTER_ITEM:
                Bundle bundle = new Bundle();
                // ExchangeRecordsFragment receives the value 2 under the key "type".
                bundle.putInt("type", 2);
                MoreActivity.startWithFragmentClass(getActivity(), ExchangeRecordsFragment.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Fills the @ID-annotated fields from the inflated view, which initView relies on for
        // mFrameView, mProgressBar and mWebView.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with the fragment's view, so it must not be used after
        // this point.
        mWebView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is called through reflection, and any failure is only printed, so
            // the fragment's lifecycle still continues.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception je) {
            je.printStackTrace();
        }
        // Page-end tracking is keyed by the title bar text, matching the onPageStart call in
        // onResume.
        MobclickAgent.onPageEnd(mTitleBar.getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception je) {
            je.printStackTrace();
        }
        MobclickAgent.onPageStart(mTitleBar.getTitle());
    }

    /**
     * When login is required and the user is not logged in, this starts LoginActivity for a result
     * with request code 1 and does not open clz; otherwise clz opens in MoreActivity with args.
     */
    protected <T extends MyFragment> void toFragmentCheckLogin(Class<T> clz, boolean needLogin, Bundle args) {
        if (needLogin && !App.isLogin()) {
            LoginActivity.startForResult(this, 1);
        } else {
            MoreActivity.startWithFragmentClass(getActivity(), clz, args);
        }
    }

    public class JavaSpriptInterface {

        final ExchangeWebViewFragment fragment;

        public JavaSpriptInterface(ExchangeWebViewFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Runs run only when the stored flag is set. Otherwise it shows a dialog that can open
         * RegistUserFragment in bind mode, and run is dropped rather than queued for later.
         */
        private void exchangeCheckBind(Runnable run) {
            boolean hasBindPhone = PrefernceUtils.isFlagSet(62);

            Loger.d("是否绑定手机:" + hasBindPhone);
            if (hasBindPhone) {
                if (run != null) {
                    run.run();
                }
            } else {
                RunUtils.runSafely(() -> new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.hint).setMessage(R.string.need_bind_phone)
                        .setPositiveButton(R.string.sure, (dialog, which) -> {
                            MoreActivity.startWithFragment(fragment.getActivity(), RegistUserFragment.newInstance(RegistUserFragment.TYPE_BIND,
                                    R.string.need_binds_platform, R.string.bind_msg, R.string.send_messagecode, R.string.next,
                                    R.string.new_bind_phone, null));
                        }).show());
            }

        }

        @JavascriptInterface
        public void clickAlipay() {
            // Dialogs and fragment navigation need the UI thread, so the bind check runs inside
            // runOnUiThread.
            fragment.runOnUiThread(() -> {
                exchangeCheckBind(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", App.getStr(R.string.alipay_transfer));
                    bundle.putString("url", NetWorkConfig.getAlipayWithdrawUrl());
                    // The page opens only if the bind check passes and then the login check
                    // passes.
                    fragment.toFragmentCheckLogin(AlipaySubmitWebViewFragment.class, true, bundle);
                });
            });
        }

        @JavascriptInterface
        public void clickGoods(final String goodses_id, String title) {
            // A null or empty goods id shows an error toast. Otherwise the title is put into the
            // confirmation message, and only the positive button sends the exchange.
            if (!TextUtils.isEmpty(goodses_id)) {
                RunUtils.runSafely(() -> new AlertDialog.Builder(fragment.getActivity()).setMessage(App.getStr(R.string.exchange_gift_des, title))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveButton(R.string.ok, (dialog, which) -> {
                            exchangeGift(goodses_id);
                        }).show());
            } else {
                ToastUtils.showToast(App.getStr(R.string.exchange_error));
            }
        }

    }

}

/*
 * Shows a web page in a WebView on a title-bar screen, taking its title and URL from the
 * arguments. onActivityCreated reads the arguments, then initViews configures the WebView, the
 * loading frame and a records button, and loads the page. The page can call the app through a
 * JavaScript object named listener, whose clickComplete opens the exchange records screen just as
 * the records button does. Both go through startFragment, which sends a logged-out user to login
 * instead. The WebView is resumed, paused and destroyed with the fragment, and page start and end
 * are reported to analytics under the title.
 */
package com.lordenor.wxrd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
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

import com.quavanor.wxkd.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.model.annotation.NotProguard;

import java.lang.reflect.Method;

/**
 * WebViewFragment
 */
@SuppressLint("SetJavaScriptEnabled")
public class AlipaySubmitWebViewFragment extends TitleBarFragment implements View.OnClickListener {

    @ID(id = R.id.webview)
    private WebView webView;
    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    private String title;
    private String url;
    /**
     * Used as the title-bar button id, the type extra passed to the records screen, and the login
     * request code.
     */
    private static final int recordsMenuId = 1;
    private TitleBar titleBar2;

    public static Fragment newInstance() {
        return new AlipaySubmitWebViewFragment();
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        ViewHelper.init(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initViews();
    }

    public void loadArguments() {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }
    }

    public void initViews() {
        // The title bar is also kept in titleBar2 because onResume and onPause report its title to
        // analytics.
        final TitleBar titleBar = titleBar2 = getTitleBar();
        titleBar.setTitle(title);
        titleBar.addTextButton(recordsMenuId, R.string.take_the_money_records, this);
        frameView.setProgressShown(true);//显示进度条
        // Marks when loading began, so the code below can decide whether to reveal the page with
        // an animation.
        final long startTime = System.currentTimeMillis();
        WebViewUtils.applyWebSettings(webView);
        WebViewUtils.bindDownloadListener(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView rather than being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The page is revealed once, at the first progress above 30; for example, reaching
                // 35 at 800 ms after start uses the animated setContainerShown, while reaching it
                // within 500 ms shows it at once.
                if (!progressShown && newProgress > 30) {
                    progressShown = true;
                    if (System.currentTimeMillis() - startTime > 500) {
                        frameView.setContainerShown(true);
                    } else {
                        frameView.setContainerShownImmediately(true);
                    }
                }
                // At 100 the bar fades to transparent over 300 ms on API levels above 11 and is
                // hidden outright on older ones.
                if (100 == newProgress) {
                    if (android.os.Build.VERSION.SDK_INT > 11) {
                        ViewCompat.animate(progressBar).alpha(0).setDuration(300);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
                //将JavaSpriptInterface类的实例对象起个别名listener,方便在js中直接使用
                webView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
            }
        });
    }

    /**
     * Shared by all progress callbacks so the container is revealed only once per fragment
     * instance.
     */
    private boolean progressShown;

    public class JavaSpriptInterface {

        @JavascriptInterface
        @NotProguard
        public void clickComplete() {//该方法名与js中调用的方法名字一样
            // JavaScript bridge calls arrive on a background thread, so the navigation is posted
            // to the UI thread.
            runOnUiThread(this::jumpToRecords);
        }

        final void jumpToRecords() {
            // An InitUserDataEvent is posted on the bus before the records screen opens with type
            // 1.
            BusProvider.post(new InitUserDataEvent());
            Bundle bundle = new Bundle();
            bundle.putInt("type", recordsMenuId);
            startFragment(ExchangeRecordsFragment.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The WebView's onResume is found and called by reflection; any failure is only
            // printed, so analytics reporting still runs.
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageStart(titleBar2.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onPageEnd(titleBar2.getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view, so it must not be used after onDestroyView.
        webView.destroy();
    }

    protected <T extends MyFragment> void startFragment(Class<T> cls, final Bundle b) {
        // Logged-in users open the fragment class in MoreActivity with the bundle; others are sent
        // to login with request code 1, and the bundle is not used.
        if (App.isLogin()) {
            MoreActivity.startWithFragmentClass((Activity) getActivity(), cls, b);
        } else {
            LoginActivity.startForResult(AlipaySubmitWebViewFragment.this, recordsMenuId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // Matches the text button added in initViews with recordsMenuId as its id.
            case recordsMenuId:
                final Bundle b = new Bundle();
                b.putInt("type", recordsMenuId);
                startFragment(ExchangeRecordsFragment.class, b);
                break;

        }
    }
}

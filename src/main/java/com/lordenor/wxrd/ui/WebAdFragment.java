/*
 * Shows a web page given by the "title" and "url" arguments in a WebView under a title bar, with a
 * progress bar and a frame view that reveals the page once loading passes 30 percent.
 * onActivityCreated sets up the title bar and web settings, then a WebViewClient that keeps
 * http/https links in the view and hands other schemes to an ACTION_VIEW intent, then a
 * WebChromeClient that tracks titles and progress, and only then starts the load. Received titles
 * are kept in titleHistory, which onOperation with code 5 uses while stepping back through the
 * WebView history. Without history, onOperation finishes the activity with result 1. onResume and
 * onPause forward to the WebView by reflection and report page start and end to the analytics
 * agent when the collect config allows it.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavanor.wxkd.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.listener.Task;

import java.util.LinkedList;

/**
 * OperatListener makes onOperation the entry point through which the host forwards operation codes
 * to this screen.
 */
public class WebAdFragment extends TitleBarFragment implements OperatListener {

    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    @ID(id = R.id.webview)
    private WebView webView;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    private TitleBar titleBar;
    /**
     * title is the title currently shown, replaced by each non-empty page title; url is the
     * argument address, used for the first load and for sharing even after the user navigates
     * away.
     */
    private String title, url;
    /**
     * True once the frame has revealed the page for the current navigation;
     * shouldOverrideUrlLoading clears it so the next page is revealed again.
     */
    private boolean contentShown;
    /**
     * The argument title is pushed at the head and page titles are appended at the tail, while
     * onOperation pops from the head.
     */
    private LinkedList<String> titleHistory;

    public static Fragment newInstance() {
        return new WebAdFragment();
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup body, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, body, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the chrome client is registered, so onReceivedTitle never sees a null
        // list.
        titleHistory = new LinkedList<>();

        titleBar = getTitleBar();
        titleBar.setIcon(R.drawable.ic_close_grey);
        titleBar.setDisplayHome(true);
        titleBar.addIconButton(R.id.menu_share, R.drawable.more_icon, -1, view -> share(view));

        // The frame shows its progress state until onProgressChanged reveals the container.
        frameView.setProgressShown(true);
        // Reads the arguments without a null check, so this screen needs an arguments bundle to be
        // set.
        title = getArguments().getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleHistory.offerFirst(title);
            titleBar.setTitle(title);
        }
        titleBar.setBackListener(view -> onBackClicked(view));

        url = getArguments().getString("url");
        // Captured once, before the load, and read by onProgressChanged to choose between an
        // animated and an immediate reveal.
        long startTime = System.currentTimeMillis();
        Loger.e(this, "打开网页广告_标题:" + title + " url:" + url);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebViewUtils.applyWebSettings(webView);
        WebViewUtils.bindDownloadListener(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each overridden navigation restarts the bar at 0 and re-arms the reveal.
                contentShown = false;
                progressBar.setProgress(0);
                // Only the "http:" and "https:" prefixes stay in the WebView. An empty or null url
                // falls to the intent branch, where Uri.parse or startActivity failures are caught
                // and printed.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    view.loadUrl(url);
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true tells the WebView the navigation was handled, so it does not
                    // load the non-http URI itself.
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler means a page with a certificate error is not loaded.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    WebAdFragment.this.title = title;
                    titleBar.setTitle(title);
                    // Appended at the tail, after any argument title that sits at the head.
                    titleHistory.offer(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The first callback above 30 in a navigation reveals the page. For example, a
                // sequence of 10, 35, 60 reveals at 35 and never again until contentShown is
                // cleared.
                if (!contentShown && newProgress > 30) {
                    contentShown = true;
                    long time = System.currentTimeMillis() - startTime;
                    // The time is measured from onActivityCreated, not from the current
                    // navigation. At 350 ms the container appears immediately; at 800 ms it uses
                    // the animated reveal.
                    if (time > 500) {
                        frameView.setContainerShown(true);
                    } else {
                        frameView.setContainerShownImmediately(true);
                    }
                }
                progressBar.setProgress(newProgress);
                // Alpha is reset to 1 on every callback because the fade at 100 leaves the bar
                // transparent for the next page.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ViewCompat.setAlpha(progressBar, 1f);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (100 == newProgress) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        // At 100 the bar fades out over 300 ms on newer APIs and is hidden
                        // outright on older ones.
                        ViewCompat.animate(progressBar).alpha(0f).setDuration(300);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The load is the last step, after both clients are installed, so the first navigation and
        // progress callbacks reach them.
        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Takes the thumbnail from the "webview_thumb" argument when present and falls back to a fixed
     * image. It shares the latest page title together with the original argument url.
     */
    private void share(View v) {
        String imageUrl = null;
        Bundle remap = getArguments();
        if ( remap != null ) {
            imageUrl = remap.getString("webview_thumb");
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://file.app.example/share.png";
        }

        ArticleUtils.downloadCover(imageUrl);
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        ShareInfo shareInfo = new ShareInfo("", url, title, imageUrl, "", 3,
                18);
        intent.putExtra("share_info", shareInfo);
        // Passes the resource id of the array, not its contents, for ShareActivity to resolve.
        intent.putExtra("hideArrayStr", R.array.hide_share_item);
        startActivity(intent);
    }

    /**
     * Ends the screen the same way onOperation does when there is no WebView history: result 1,
     * then finish.
     */
    private void onBackClicked(View v) {
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The WebView's own onResume is invoked by reflection. Any lookup or invocation
            // failure is only printed, so resuming the fragment never fails on it.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A page start is reported only when the config is non-null, enabled and has extras, using
        // the title bar's title at the moment the task runs.
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config == null || !config.enabled || config.extras == null) {
                    return;
                }
                MobclickAgent.onPageStart(titleBar.getTitle());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The matching page end uses the same config gate and the title bar's title at the time of
        // the callback.
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config == null || !config.enabled || config.extras == null) {
                    return;
                }
                MobclickAgent.onPageEnd(titleBar.getTitle());
            }
        });
    }

    @Override
    public void onDestroy() {
        WebViewUtils.scheduleCleanup(webView);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with the fragment's view.
        webView.destroy();
    }

    @Override
    public void onOperation(int operateCode, Bundle args) {
        // Only code 5 is handled; every other code is ignored.
        if (5 == operateCode) {
            if (webView.canGoBack()) {
                // If the WebView can go back but no titles were recorded, nothing happens at all.
                if (titleHistory != null && !titleHistory.isEmpty()) {
                    try {
                        webView.goBack();
                        // pop takes the head. If it equals the current title, a second pop
                        // supplies the new title. A pop on an empty list throws
                        // NoSuchElementException, which the empty catch swallows after goBack has
                        // already run, leaving the title unchanged.
                        String name = titleHistory.pop();
                        if (title.equals(name)) {
                            title = titleHistory.pop();
                            titleBar.setTitle(title);
                        } else {
                            title = name;
                            titleBar.setTitle(title);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Guards against the fragment being detached when the operation arrives.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(1);
                getActivity().finish();
            }
        }
    }
}

/*
 * Abstract fragment that hosts a WebView page. It inflates base_webview into mViewContainer before
 * deferring to ProgressFragment, reads "title" and "url" arguments, sets a title bar whose back
 * button finishes the activity, applies shared settings and loads the URL. The content container
 * is revealed the first time progress passes 30, and the progress bar goes away at 100. onResume
 * and onPause are forwarded to the WebView by reflection and reported to MobclickAgent under the
 * title. The WebView is destroyed with the view.
 */
package com.lordenor.wxrd.ui;

import android.annotation.SuppressLint;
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

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.WebViewUtils;

import java.lang.reflect.Method;

/***
 * 通用webview 静态页面显示界面 所有的静态界面显示，都应该继承这个Fragment
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebView extends ProgressFragment {
	/**
	 * Set once progress first exceeds 30, so the container is revealed only once.
	 */
	boolean isInit;
	@ID(id = R.id.webView)
	WebView mWebView;
	@ID(id = R.id.webViewProgress)
	ProgressBar mProgressBar;
	String mUrl;
    /**
     * Optional; when set, it is registered under the name "listener" in the same step that loads
     * the URL.
     */
    JavaSpriptInterface jsInterface;

	/**
	 * Returns a new AlipaySubmitWebViewFragment whatever the caller needs.
	 */
	public static Fragment instance() {
		return new AlipaySubmitWebViewFragment();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent and assigned before super.onCreateView; ViewHelper binds
		// mWebView and mProgressBar from it.
		mViewContainer=inflater.inflate(R.layout.base_webview,null);
		ViewHelper.init(this,mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    public void setJsInterface(JavaSpriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public interface JavaSpriptInterface {
    }

	// 设置加载网络数据页面
	public abstract void setView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must come first, since initView reads mTitle and mUrl.
		initData();
		initView();

	}

    private String mTitle;
	public void initData() {
		if (getArguments() != null) {
            // Without arguments both stay null and the title bar keeps its default title.
            mTitle = getArguments().getString("title");
            mUrl = getArguments().getString("url");
		}
	}

	public void initView() {
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setTitle(mTitle);
        }
		mTitleBar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		setProgressShown(true);

		// Setup time, used to choose between showing the container now or after a delay.
		final long time = System.currentTimeMillis();
		WebViewUtils.applyWebSettings(mWebView);
		WebViewUtils.bindDownloadListener(getActivity(), mWebView);
		WebViewClient client=new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any SSL error cancels the load instead of proceeding.
				sslErrorHandler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView, and true stops the system from
				// handling it.
				view.loadUrl(url);
				return true;
			}
		};
		mWebView.setWebViewClient(client);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(!isInit && newProgress>30){
					isInit = true;
					// Reaching 30 at 800 ms after setup shows the container at once; at 200 ms it
					// goes through delayShowContainer.
					if (System.currentTimeMillis() - time > 500) {
						setContainerShown(true);
					} else {
						delayShowContainer(true);
					}
				}
				if (100 == newProgress) {
					// Above HONEYCOMB the bar fades to alpha 0 over 300 ms but stays in the
					// layout; older versions remove it.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						ViewCompat.animate(mProgressBar).alpha(0).setDuration(300);
					} else {
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		};
		mWebView.setWebChromeClient(wvcc);
        RunUtils.run(new Runnable() {
            @SuppressLint("JavascriptInterface")
            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
                if(jsInterface!=null){
                    mWebView.addJavascriptInterface(jsInterface, "listener");
                }
            }
        });

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The public onResume is looked up by reflection, and any failure is printed and
			// ignored.
			Method m = mWebView.getClass().getMethod("onResume");
			m.invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the title bar's title, so it pairs with the onPageEnd call in onPause.
		MobclickAgent.onPageStart(mTitleBar.getTitle());
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Method m = mWebView.getClass().getMethod("onPause");
			m.invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageEnd(mTitleBar.getTitle());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroyed after super.onDestroyView; the WebView must not be used afterwards.
		mWebView.destroy();
	}

}

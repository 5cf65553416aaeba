/*
 * Configures Android and X5 web views and tears them down. applyWebSettings enables JavaScript,
 * file access, caching, wide viewport and DOM storage, then applies the stored text size and a
 * background that matches the night theme. The download listeners turn a started download into a
 * SpreadApp and pass it to DownManager. Cleanup is two-phase: history is cleared through an Rx
 * Observable, then after the zoom controls timeout a second Observable leads to
 * RunUtils.runSafely, which detaches and destroys the view.
 */
package com.lordenor.wxrd.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.callerio.news.net.RxSchedulers;

import com.github.lzyzsd.jsbridge.X5WebView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.theme.ThemeManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.ApkController;

import java.util.HashMap;
import java.util.LinkedList;

import rx.Observable;
import rx.functions.Action1;

public class WebViewUtils {
    /**
     * Format template taking one integer, e.g. String.format(DAY_MODE_SCRIPT, 1) gives
     * "javascript:article.setDayMode(1);", which calls setDayMode on the page's article object
     * when loaded into the view.
     */
    public static final String DAY_MODE_SCRIPT = "javascript:article.setDayMode(%d);";
    public static final LinkedList<String> urlQueue = new LinkedList<String>();
    public static final HashMap<String, Boolean> settingsFlags = new HashMap<String, Boolean>();

    @SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
    public static void applyWebSettings(WebView wv){
        // Null views or settings return early and leave the view unconfigured instead of throwing.
        if (wv == null) {
            return;
        }
        WebSettings webSettings = wv.getSettings();

        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Preference key 10 holds the text size level that setTextZoom maps to a percentage.
        setTextZoom(wv, PrefernceUtils.getInt(10));
        // The night theme uses the night_web_bg resource color; every other theme gets white.
        wv.setBackgroundColor(ThemeManager.getInstance().isTheme("Night_Style")? App.getResourcesColor(R.color.night_web_bg) : Color.WHITE);
        Loger.e("初始化Web_setting结束");
    }
    
    /**
     * Unlike the plain WebView variant, a null context also returns early.
     */
    public static void bindX5DownloadListener(final Context context,X5WebView webView) {
        if (context == null || webView == null) {
            return;
        }
        webView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SpreadApp app = new SpreadApp();
                // An empty or null url keeps the SpreadApp default id; otherwise the id is the
                // url's hash, so repeated downloads of the same url share an id.
                app.id = TextUtils.isEmpty(url) ? app.id : url.hashCode();
                app.url = url;
                // lastIndexOf != -1 only tests that ".apk" occurs anywhere in the url, so
                // "a/b.apk?x=1" also matches; other urls leave title unset.
                if (url != null && url.lastIndexOf(".apk") != -1) {
                    app.title = ApkController.getFileName(url);
                }
                DownManager.checkAndDownload(context, app);
            }
        });
    }
    
    /**
     * Only the view is null-checked; the context is captured as given and used for every download
     * callback.
     */
    public static void bindDownloadListener(final Context context,WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SpreadApp app = new SpreadApp();
                app.id = TextUtils.isEmpty(url) ? app.id : url.hashCode();
                app.url = url;
                if (url != null && url.lastIndexOf(".apk") != -1) {
                    app.title = ApkController.getFileName(url);
                }
                DownManager.checkAndDownload(context, app);
            }
        });
    }

    public static void setTextZoom(WebView webView, int textZoom) {
        if (webView == null) {
            return;
        }
        try {
            // Maps the stored level to a percentage: 0 gives 88, 2 gives 117, 3 gives 133, and 1
            // or any other value gives the default 100.
            switch (textZoom) {
                case 0:
                    webView.getSettings().setTextZoom(88);
                    break;
                case 2:
                    webView.getSettings().setTextZoom(117);
                    break;
                case 3:
                    webView.getSettings().setTextZoom(133);
                    break;
                default:
                    webView.getSettings().setTextZoom(100);
                    break;
            }
            Loger.e("初始化文字大小完毕");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same level-to-percentage mapping as setTextZoom, applied to the X5 settings.
     */
    public static void setX5TextZoom(X5WebView x5WebView, int textZoom) {
        if (x5WebView == null) {
            return;
        }
        try {
            switch (textZoom) {
                case 0:
                    x5WebView.getSettings().setTextZoom(88);
                    break;
                case 2:
                    x5WebView.getSettings().setTextZoom(117);
                    break;
                case 3:
                    x5WebView.getSettings().setTextZoom(133);
                    break;
                default:
                    x5WebView.getSettings().setTextZoom(100);
                    break;
            }
            Loger.e("初始化文字大小完毕");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void initTextZoom(X5WebView webView){
    	// Reads the same preference key as applyWebSettings, so X5 views get the same text size as
    	// plain ones.
    	int textZoom = PrefernceUtils.getInt(10);
    	setX5TextZoom(webView, textZoom);
    }

	public static void scheduleX5Cleanup(final com.tencent.smtt.sdk.WebView webView) {
		if (webView == null) {
			return;
		}
		try {
			// History clearing goes through an Observable composed with RxSchedulers.io_main;
			// errors are only printed.
			Observable.just(1).compose(RxSchedulers.<Integer>io_main()).subscribe(new Action1<Integer>() {
				@Override public void call(Integer integer) {
					clearX5WebHistory(webView, integer);
				}
			}, new Action1<Throwable>() {
				@Override public void call(Throwable throwable) {
					throwable.printStackTrace();
				}
			});
			// destroy the view once the zoom controls timeout has passed
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			// The destroy step is posted to the view itself and delayed by ViewConfiguration's
			// zoom controls timeout, so destruction comes in a later step than the history clear.
			webView.postDelayed(new Runnable() {
				@Override public void run() {
					scheduleX5Destroy(webView);
				}

			}, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void clearX5WebHistory(com.tencent.smtt.sdk.WebView webView, Integer integer) {
		if (webView != null) {
			webView.clearHistory();
		}
	}

	/**
	 * Queues destroyX5ViewOnMain through the same io_main transform; unlike the history step, this
	 * subscription has no error action.
	 */
	static void scheduleX5Destroy(final com.tencent.smtt.sdk.WebView webView) {
		if (webView != null) {
			Observable.just(1).compose(RxSchedulers.<Integer>io_main())
					.subscribe(new Action1<Integer>() {
						@Override public void call(Integer i) {
							destroyX5ViewOnMain(webView, i);
						}
					});
		}
	}

	private static void destroyX5ViewOnMain(final com.tencent.smtt.sdk.WebView webView, Integer i) {
		RunUtils.runSafely(new Runnable() {
            @Override public void run() {
                destroyX5View(webView);
            }});
	}

    private static void destroyX5View(final com.tencent.smtt.sdk.WebView webView) {
        // The view is detached from its parent first, then stops loading and releases its children
        // and caches. destroy comes last because the view must not be used after it.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.clearCache(true);
        webView.destroyDrawingCache();
        webView.destroy();
    }

	/**
	 * Same two-phase teardown as scheduleX5Cleanup, for a plain WebView: history is cleared right
	 * away, and the view is destroyed after the zoom controls timeout.
	 */
	public static void scheduleCleanup(final WebView wv) {
		if (wv == null) return;
		try {
			Observable.just(1).compose(RxSchedulers.<Integer>io_main())
					.subscribe(new Action1<Integer>() {
						@Override public void call(Integer i) {
							clearWebHistory(wv, i);
						}
					}, new Action1<Throwable>() {
						@Override public void call(Throwable throwable) {
							throwable.printStackTrace();
						}
					});

			// destroy the view once the zoom controls timeout has passed
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			wv.postDelayed(new Runnable() {
				@Override public void run() {
					scheduleWebDestroy(wv);
				}

			}, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	private static void clearWebHistory(WebView wv, Integer integer) {
		if (wv != null) {
			wv.clearHistory();
		}
	}

	private static void scheduleWebDestroy(final WebView wv) {
		if (wv != null) {
			Observable.just(1).compose(RxSchedulers.<Integer>io_main())
					.subscribe(new Action1<Integer>() {
						@Override public void call(Integer i) {
							destroyWebViewOnMain(wv, i);
						}
					});
		}
	}

	private static void destroyWebViewOnMain(final WebView wv, Integer i) {
		RunUtils.runSafely(new Runnable() {
            @Override public void run() {
                destroyWebView(wv);
            }});
	}

    /**
     * Callers must pass a non-null view, since this method dereferences wv without checking. The
     * parent is removed before destroy, and nothing may touch wv once destroy returns.
     */
    static void destroyWebView(WebView wv) {
        if (wv.getParent() != null) ((ViewGroup) wv.getParent()).removeView(wv);
        wv.stopLoading();
        wv.removeAllViews();
        wv.clearCache(true);
        wv.destroyDrawingCache();
        wv.destroy();
    }

}

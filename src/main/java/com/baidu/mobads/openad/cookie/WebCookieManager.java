/*
 * Adapts the webkit CookieManager to ICookieHandler. initialize must come first: only the first
 * call stores a context and creates the CookieSyncManager that setCookie2 syncs through, and below
 * SDK 21 it starts a thread to purge expired cookies. The constructor loads the CookieManager
 * class and throws ClassNotFoundException where that class is unavailable.
 */
package com.baidu.mobads.openad.cookie;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.mobads.util.BitmapDecoderFactory;
import com.baidu.mobads.openad.common.ClassLoaderAnchor;

/**
 * webkit版本的CookieManager helper类，主要包括：
 * 1，管理CookieSyncManager，设置cookie后由它同步
 * 2，移除过期的Cookie
 */
public class WebCookieManager implements ICookieHandler {

    public static Context context;

    public static void initialize(Context context) {
        try {
            if (WebCookieManager.context == null) {
                WebCookieManager.context = context;
                CookieSyncManager.createInstance(WebCookieManager.context);

                // remove expired Cookie after CookieManager is created
                if (Build.VERSION.SDK_INT < 21) {
                    new Thread(new ExpiredCookieCleaner()).start();
                }
            }
        } catch (Exception e) {
            BitmapDecoderFactory.getInstance().getLogger().e(e);
        }
    }

    public WebCookieManager() throws ClassNotFoundException {
        Class.forName("android.webkit.CookieManager", true, ClassLoaderAnchor.class.getClassLoader());
    }

    @Override
    public void removeExpiredCookie2() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    @Override
    public void setCookie2(String url, String cookieDescriptor) {
        CookieManager.getInstance().setCookie(url, cookieDescriptor);
        // This needs initialize to have created the sync manager first; otherwise getInstance
        // throws.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public String getCookie2(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
        }
        // Errors give an empty string, but a URL without cookies can still return null.
        return "";
    }
}

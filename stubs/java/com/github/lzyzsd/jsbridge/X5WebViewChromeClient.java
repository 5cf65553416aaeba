// Stand-in for the app's JsBridge X5WebViewChromeClient (stubs/): once a page is fully loaded it
// makes sure the bridge object is in the page, even when no page-finished event came.
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebViewChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && view instanceof X5WebView) {
            ((X5WebView) view).core.inject();
        }
    }
}

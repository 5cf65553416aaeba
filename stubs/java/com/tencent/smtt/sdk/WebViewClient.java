// Stand-in for Tencent X5's WebViewClient (stubs/): page callbacks naming the X5 WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
    /** False lets the WebView load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}

// Stand-in for Tencent X5's WebChromeClient (stubs/): browser-chrome callbacks naming the X5 WebView.
package com.tencent.smtt.sdk;

import android.os.Message;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** False: no new window is opened for the page. */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }
}

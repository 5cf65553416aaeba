// Stand-in for JsBridge's BridgeWebView (stubs/): an android.webkit.WebView whose page and Java
// handlers exchange messages through the injected WebViewJavascriptBridge object.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebView extends WebView {
    public interface OnScrollChangeListener {
        void onScrollChange(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private BridgeCore core;
    private OnScrollChangeListener scrollListener;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        core = new BridgeCore(this);
        setWebViewClient(null);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any client is wrapped so the bridge keeps working; in JsBridge, a client that does not
        // extend BridgeWebViewClient replaces the bridge's own.
        super.setWebViewClient(core == null ? client : core.wrap(client));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        core.registerHandler(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        core.callHandler(handlerName, data, callBack);
    }

    public void setServerUrl(String serverUrl) {
        core.serverUrl = serverUrl;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(core == null ? url : core.resolve(url));
    }

    public void setWebViewOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrollChange(this, l, t, oldl, oldt);
    }
}

// Stand-in for the app's JsBridge X5WebView (stubs/): the same page/Java message bridge as
// BridgeWebView, on the X5 WebView stand-in.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public interface OnScrollChangeListener {
        void onScrollChange(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    BridgeCore core;
    private OnScrollChangeListener scrollListener;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        core = new BridgeCore(this);
        setWebViewClient((WebViewClient) null);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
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

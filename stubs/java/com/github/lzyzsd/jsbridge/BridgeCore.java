// Stand-in for JsBridge's message plumbing (stubs/): handlers, pending replies, the injected
// WebViewJavascriptBridge page object and the @JavascriptInterface it posts through.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BridgeCore {
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** Page side: callHandler/send/registerHandler; replies and Java calls come back through _reply/_dispatch. */
    static final String JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + NATIVE_NAME + ",h={},cb={},seq=0;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "var b={callHandler:function(name,data,f){var id='';if(typeof data==='function'){f=data;data=null;}"
            + "if(f){id='js_'+(++seq);cb[id]=f;}n.send(name||'',str(data),id);},"
            + "send:function(data,f){b.callHandler('',data,f);},"
            + "registerHandler:function(name,f){h[name]=f;},"
            + "_reply:function(id,data){var f=cb[id];delete cb[id];if(f)f(data);},"
            + "_dispatch:function(name,data,id){var f=h[name];"
            + "if(!f){if(id)n.respond(id,'');return;}"
            + "f(data,function(r){if(id)n.respond(id,str(r));});}};"
            + "window.WebViewJavascriptBridge=b;var e=document.createEvent('Events');"
            + "e.initEvent('WebViewJavascriptBridgeReady');e.bridge=b;document.dispatchEvent(e);})();";

    private final WebView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> replies = new HashMap<>();
    private final List<String> pending = new ArrayList<>();
    private boolean injected;
    private int seq;
    String serverUrl;

    BridgeCore(WebView view) {
        this.view = view;
        view.getSettings().setJavaScriptEnabled(true);
        view.addJavascriptInterface(this, NATIVE_NAME);
    }

    void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) handlers.remove(name);
        else handlers.put(name, handler);
    }

    void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "java_" + (++seq);
            replies.put(id, callback);
        }
        run("WebViewJavascriptBridge._dispatch(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ")");
    }

    /** Relative URLs are taken against the server set with setServerUrl. */
    String resolve(String url) {
        if (serverUrl == null || url == null || Uri.parse(url).getScheme() != null) return url;
        try {
            return java.net.URI.create(serverUrl).resolve(url).toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    void pageStarted() {
        injected = false;
    }

    void inject() {
        if (injected) return;
        injected = true;
        // The page script comes from this string; the library instead loads
        // WebViewJavascriptBridge.js from its assets once each page finishes.
        view.evaluateJavascript(JS, null);
        for (String js : pending) view.evaluateJavascript(js, null);
        pending.clear();
    }

    private void run(String js) {
        if (injected) view.evaluateJavascript(js, null);
        else pending.add(js);
    }

    @JavascriptInterface
    public void send(final String name, final String data, final String callbackId) {
        main.post(() -> {
            // A page send() arrives with an empty name, which only a handler registered under the
            // empty name receives; the library routes it to its default handler instead.
            BridgeHandler h = handlers.get(name);
            if (h == null) return;
            h.handler(data, reply -> {
                if (callbackId != null && !callbackId.isEmpty()) {
                    run("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(reply == null ? "" : reply) + ")");
                }
            });
        });
    }

    @JavascriptInterface
    public void respond(final String callbackId, final String data) {
        main.post(() -> {
            CallBackFunction f = replies.remove(callbackId);
            if (f != null) f.onCallBack(data);
        });
    }

    /** Wraps the page's client so the bridge is injected on every page whatever client is set. */
    WebViewClient wrap(final WebViewClient inner) {
        // Any client keeps the bridge working here, whereas with the library a replacement client
        // must extend BridgeWebViewClient or the bridge stops.
        final WebViewClient c = inner != null ? inner : new WebViewClient();
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return c.shouldOverrideUrlLoading(v, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                return c.shouldOverrideUrlLoading(v, request);
            }

            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                pageStarted();
                c.onPageStarted(v, url, favicon);
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                inject();
                c.onPageFinished(v, url);
            }

            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
                c.onReceivedSslError(v, handler, error);
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                c.onReceivedError(v, errorCode, description, failingUrl);
            }
        };
    }
}

package com.lordenor.wxrd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * A WebView that registers a custom JavaScript interface before loading
 * content and keeps track of a {@link VideoEnabledWebChromeClient}.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * The chrome client used for this WebView.
     */
    private VideoEnabledWebChromeClient chromeClient;

    /**
     * Indicates whether the custom JavaScript interface has already been added
     * or not.
     */
    private boolean jsInterfaceAdded = false;

    /**
     * Initializes the VideoEnabledWebView.
     * 
     * @param context A context to use
     */
    public VideoEnabledWebView(Context context) {
        // No constructor registers the JavaScript interface; it is added on the first load call.
        super(context);
    }

    /**
     * Initializes the VideoEnabledWebView.
     * 
     * @param context A context to use
     * @param attrs Attributes to pass to super class
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes the VideoEnabledWebView.
     * 
     * @param context A context to use
     * @param attrs Attributes to pass to super class
     * @param defStyle Style to pass to super class
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the custom JavaScript interface once.
     */
    private void addVideoJsInterface() {
    	System.out.println(jsInterfaceAdded);
        // Registration happens once per instance; later loads find the flag set and skip it.
        if (!jsInterfaceAdded) {
            // Injected objects only reach pages loaded after registration, so every load override
            // calls this before its superclass load.
            addJavascriptInterface(new bt(this), "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }

    /**
     * Adds the JavaScript interface, then loads the HTML data.
     * 
     * @param data HTML data
     * @param mimeType see superclass
     * @param encoding see superclass
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        this.addVideoJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    /**
     * Adds the JavaScript interface, then loads the HTML data.
     * 
     * @param baseUrl see superclass
     * @param data HTML data
     * @param mimeType see superclass
     * @param encoding see superclass
     * @param historyUrl see superclass
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.addVideoJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Adds the JavaScript interface, then loads the URL.
     * 
     * @param url URL to load
     */
    @Override
    public void loadUrl(String url) {
        this.addVideoJsInterface();
        super.loadUrl(url);
    }

    /**
     * Adds the JavaScript interface, then loads the URL.
     * 
     * @param url URL to load
     * @param additionalHttpHeaders see superclass
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        this.addVideoJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Invalidates this WebView before measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on every measure pass, ahead of the superclass measurement.
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // This runs before the type check, so JavaScript is enabled for any client passed,
        // including null or a plain WebChromeClient.
        getSettings().setJavaScriptEnabled(true);
        // Other client types leave chromeClient holding the previous VideoEnabledWebChromeClient,
        // or null.
        if (client instanceof VideoEnabledWebChromeClient) {
            this.chromeClient = (VideoEnabledWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}

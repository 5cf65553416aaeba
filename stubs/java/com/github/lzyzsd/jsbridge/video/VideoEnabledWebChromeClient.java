// Stand-in for the VideoEnabledWebChromeClient used with JsBridge (stubs/): shows a page's
// fullscreen video view in the given layout and hides it again on back.
package com.github.lzyzsd.jsbridge.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoEnabledWebChromeClient extends WebChromeClient {
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final ViewGroup videoLayout;
    private final WebView webView;
    private View videoView;
    private CustomViewCallback videoCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(ViewGroup videoLayout, WebView webView) {
        this.videoLayout = videoLayout;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        // Nothing here hides the page's non-video view while the video is shown, unlike the public
        // VideoEnabledWebChromeClient, which hides it on show and brings it back on hide.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) return;
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.GONE);
        videoView = null;
        if (videoCallback != null) videoCallback.onCustomViewHidden();
        videoCallback = null;
        if (webView != null) webView.requestFocus();
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    /** Leaves fullscreen video if it is showing; true when the back press was used for that. */
    public boolean onBackPressed() {
        if (videoView == null) return false;
        onHideCustomView();
        return true;
    }
}

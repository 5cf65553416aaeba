// Stand-in for Baidu Mobads' NativeResponse (stubs/): one feed ad as the app reads and reports it
// (the app's own LocalAd implements it too).
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

public interface NativeResponse {
    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImageUrl();
    String getBrandName();
    String getAdLogoUrl();
    String getBaiduLogoUrl();
    String getAppPackage();
    long getAppSize();
    boolean isDownloadApp();
    boolean isAdAvailable(Context context);
    int getMainPicWidth();
    int getMainPicHeight();
    List<String> getMultiPicUrls();
    Map<String, String> getExtras();
    MaterialType getMaterialType();
    String getHtmlSnippet();
    WebView getWebView();
    String getVideoUrl();
    int getDuration();
    void recordImpression(View view);
    void handleClick(View view);
    void handleClick(View view, int position);
    void onClickAd(Context context);
    void onStart(Context context);
    void onError(Context context, int what, int extra);
    void onComplete(Context context);
    void onClose(Context context, int currentPosition);
    void onFullScreen(Context context, int currentPosition);
}

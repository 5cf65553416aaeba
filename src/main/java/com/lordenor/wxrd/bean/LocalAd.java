package com.lordenor.wxrd.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;
import java.util.Map;

/**
 * Makes a locally built ad usable wherever a Baidu NativeResponse is expected. Only the display
 * getters for multi-picture list, download flag, icon, picture width and height, brand, title,
 * description and image return stored fields. The remaining getters return null, 0 or false, and
 * every click, impression and playback callback is empty.
 */
public class LocalAd implements NativeResponse {

  public int id;
  public boolean isDownloadApp;
  public String iconUrl;
  public String imageUrl;
  public int mainPicHeight;
  public int mainPicWidth;
  public String brandName;
  public String title;
  public String desc;
  public String wapUrl;
  public String appUrl;
  public String appSize;
  public String appName;
  public String appPackage;
  /**
   * Starts at 1, so this is the value whenever the data does not set it.
   */
  public int skip_btn = 1;
  public List<String> multiPicUrls;
  public int stay_time;

  /**
   * 链接是否为空
   *
   * @return
   */
  public boolean isUrlEmpty() {
    // A download ad is checked on appUrl and any other ad on wapUrl. For example, isDownloadApp
    // true with wapUrl set and appUrl empty still returns true.
    return isDownloadApp ? TextUtils.isEmpty(appUrl) : TextUtils.isEmpty(wapUrl);
  }

  @Override
  public String getHtmlSnippet() {
    return null;
  }

  @Override
  public MaterialType getMaterialType() {
    return null;
  }

  @Override
  public List<String> getMultiPicUrls() {
    return multiPicUrls;
  }

  @Override
  public int getDuration() {
    return 0;
  }

  @Override
  public WebView getWebView() {
    return null;
  }

  @Override
  public boolean isDownloadApp() {
    return isDownloadApp;
  }

  /**
   * Empty method: a click does not navigate or record anything through this object.
   */
  @Override
  public void onClickAd(Context context) {

  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public void onFullScreen(Context context, int i) {

  }

  @Override
  public void handleClick(View view) {

  }

  @Override
  public int getMainPicWidth() {
    return mainPicWidth;
  }

  @Override
  public void onStart(Context context) {

  }

  @Override
  public Map<String, String> getExtras() {
    return null;
  }

  @Override
  public String getBrandName() {
    return brandName;
  }

  @Override
  public long getAppSize() {
    return 0;
  }

  @Override
  public void handleClick(View view, int i) {

  }

  /**
   * Empty method: impressions are not recorded through this object.
   */
  @Override
  public void recordImpression(View view) {

  }

  @Override
  public int getMainPicHeight() {
    return mainPicHeight;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getVideoUrl() {
    return null;
  }

  @Override
  public String getAdLogoUrl() {
    return null;
  }

  /**
   * Returns false no matter which fields are set.
   */
  @Override
  public boolean isAdAvailable(Context context) {
    return false;
  }

  @Override
  public void onError(Context context, int i, int i1) {

  }

  @Override
  public String getDesc() {
    return desc;
  }

  @Override
  public void onComplete(Context context) {

  }

  @Override
  public void onClose(Context context, int i) {

  }

  @Override
  public String getAppPackage() {
    return null;
  }

  @Override
  public String getBaiduLogoUrl() {
    return null;
  }

  @Override
  public String getImageUrl() {
    return imageUrl;
  }
}

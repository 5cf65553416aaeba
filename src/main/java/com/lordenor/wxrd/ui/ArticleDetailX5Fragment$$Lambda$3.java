/*
 * Turns the fragment's updateTitleOnScroll into an X5WebView scroll listener, fixing a boolean and
 * an int at creation and supplying them ahead of each scroll event's own arguments.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.X5WebView;
import com.tencent.smtt.sdk.WebView;

final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$3 implements X5WebView.OnScrollChangeListener {
    private final ArticleDetailX5Fragment arg$1;
    private final boolean arg$2;
    private final int arg$3;

    private ArticleDetailX5Fragment$$Lambda$3(ArticleDetailX5Fragment articleDetailX5Fragment, boolean z, int i) {
        this.arg$1 = articleDetailX5Fragment;
        this.arg$2 = z;
        this.arg$3 = i;
    }

    /**
     * Each call makes a new listener, so listeners with different boolean and int pairs can exist
     * side by side.
     */
    public static X5WebView.OnScrollChangeListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, boolean z, int i) {
        return new ArticleDetailX5Fragment$$Lambda$3(articleDetailX5Fragment, z, i);
    }

    private static X5WebView.OnScrollChangeListener createInstance(ArticleDetailX5Fragment articleDetailX5Fragment, boolean z, int i) {
        return new ArticleDetailX5Fragment$$Lambda$3(articleDetailX5Fragment, z, i);
    }

    @Override
    public void onScrollChange(WebView webView, int i, int i2, int i3, int i4) {
        // Example: made with (f, true, 48), a scroll event (v, 0, 300, 0, 250) becomes
        // f.updateTitleOnScroll(true, 48, v, 0, 300, 0, 250).
        this.arg$1.updateTitleOnScroll(this.arg$2, this.arg$3, webView, i, i2, i3, i4);
    }
}

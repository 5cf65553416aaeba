/*
 * Adapts ArticleDetailFragment.updateTitleOnScroll to BridgeWebView's scroll listener. A boolean
 * and an int are fixed when the listener is built and supplied ahead of each scroll event's own
 * arguments.
 */
package com.lordenor.wxrd.ui;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

final /* synthetic */ class ArticleDetailFragment$$Lambda$3 implements BridgeWebView.OnScrollChangeListener {
    /**
     * The fragment whose updateTitleOnScroll receives every scroll event.
     */
    private final ArticleDetailFragment arg$1;
    /**
     * Boolean captured at creation and passed as the first argument on every callback. It cannot
     * change afterwards, so a different value needs a new listener.
     */
    private final boolean arg$2;
    /**
     * Int captured alongside the boolean and passed second on every callback. It too is fixed for
     * the listener's lifetime.
     */
    private final int arg$3;

    private ArticleDetailFragment$$Lambda$3(ArticleDetailFragment articleDetailFragment, boolean z, int i) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = z;
        this.arg$3 = i;
    }

    /**
     * Returns a new listener each call, holding the given fragment, flag and int.
     */
    public static BridgeWebView.OnScrollChangeListener lambdaFactory$(ArticleDetailFragment articleDetailFragment, boolean z, int i) {
        return new ArticleDetailFragment$$Lambda$3(articleDetailFragment, z, i);
    }

    private static BridgeWebView.OnScrollChangeListener get$Lambda(ArticleDetailFragment articleDetailFragment, boolean z, int i) {
        return new ArticleDetailFragment$$Lambda$3(articleDetailFragment, z, i);
    }

    @Override
    public void onScrollChange(WebView webView, int i, int i2, int i3, int i4) {
        // Supplies the captured flag and int first, then the WebView and the four int arguments in
        // the order received.
        this.arg$1.updateTitleOnScroll(this.arg$2, this.arg$3, webView, i, i2, i3, i4);
    }
}

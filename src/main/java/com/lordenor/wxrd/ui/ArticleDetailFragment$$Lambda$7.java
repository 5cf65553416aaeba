/*
 * Forwards fullscreen toggles reported by the video-capable web chrome client to the captured
 * fragment's setFullScreen. The flag passes through unchanged, so entering and leaving fullscreen
 * both reach the same method.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.video.VideoEnabledWebChromeClient;

final class ArticleDetailFragment$$Lambda$7 implements VideoEnabledWebChromeClient.ToggledFullscreenCallback {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$7(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a fresh callback for each call; it holds a strong reference, so the fragment stays
     * reachable for as long as the chrome client keeps the callback.
     */
    public static VideoEnabledWebChromeClient.ToggledFullscreenCallback lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$7(articleDetailFragment);
    }

    private static VideoEnabledWebChromeClient.ToggledFullscreenCallback get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$7(articleDetailFragment);
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        this.arg$1.setFullScreen(fullscreen);
    }
}

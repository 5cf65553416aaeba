// Stand-in for Baidu Mobads' SplashAd (stubs/): the request finds no ad, so after a network-like
// delay the listener's onAdFailed runs and the app's own fallback takes over.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    static final long ANSWER_DELAY_MS = 200;

    public SplashAd(Context context, ViewGroup adContainer, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        if (listener == null) return;
        final String reason = BaiduManager.noAdReason();
        // Always fails after 200 ms, unlike the real SDK, which shows ads.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdFailed(reason), ANSWER_DELAY_MS);
    }
}
